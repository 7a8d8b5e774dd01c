/*
 * Provides one withdrawal form page, with fields for card number, amount and password and a submit
 * button. setMoney sets the upper limit and shows it in the amount hint. A text watcher rechecks
 * the amount after every edit and enables the button only for a value above 0 that does not exceed
 * the limit. Clicking the enabled button calls the OnSubmitListener, which reads the field values
 * through the getters.
 */
package com.cynemex.driver.module.withdrawals;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cynemex.base.utils.ToastUtils;
import com.cynemex.driver.image.CommonUtils;

import java.text.DecimalFormat;

import szaz.taxi.driver.R;

public class WithdrawView extends FrameLayout implements View.OnClickListener {
    private OnSubmitListener listener;
    EditText cardNumInput;
    EditText moneyInput;
    EditText passwordInput;
    TextView nameView;
    TextView submitButton;
    /**
     * This is the upper limit for the amount. Until setMoney is called it is 0, so every positive
     * amount is refused.
     */
    private double money = 0;
    private View rootView;

    public interface OnSubmitListener {
        void submit();
    }

    /**
     * Only this constructor sets a listener. Pages built through the AttributeSet constructors
     * leave it null, so clicking them does nothing.
     */
    public WithdrawView(Context pContext, OnSubmitListener pListener) {
        super(pContext);
        initViews(pContext);
        listener = pListener;
    }

    public String getCardNum() {
        return cardNumInput.getText().toString().trim();
    }

    /**
     * Empty text counts as 0. Any other text is parsed as it stands, without trimming.
     */
    public double getMoney() {
        if (TextUtils.isEmpty(moneyInput.getText().toString())) {
            return 0;
        } else {
            return Double.valueOf(moneyInput.getText().toString());
        }
    }

    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    @Override
    public void onClick(View pView) {
        if (listener != null) {
            listener.submit();
        }
    }

    public void setCardNum(String pNum) {
        cardNumInput.setText(pNum);
    }

    /**
     * "#.##" shows at most two decimals and drops trailing zeros. For example, 123.456 becomes
     * "123.46" and 100.0 becomes "100".
     */
    public void setMoney(double pMoney) {
        money = pMoney;
        DecimalFormat df=new DecimalFormat("#.##");
        String amount=df.format(pMoney);
        SpannableString s = new SpannableString("此次可提现金额:" + amount + "元");


        // The span sets a 14dp size across the whole hint text, independent of the size used for
        // typed text.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        moneyInput.setHintTextColor(getResources().getColor(R.color.clr_grey_888));
        s.setSpan(ass, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneyInput.setHint(new SpannedString(s));
    }

    public void setName(String pN) {
        nameView.setText(pN);
    }

    private void initViews(Context pContext) {
        rootView = (View) LayoutInflater.from(pContext).inflate(R.layout.lay_withdrawal_pager, this, true);
        nameView = (TextView) rootView.findViewById(R.id.withdraw_name);
        cardNumInput = (EditText) rootView.findViewById(R.id.withdraw_card);
        moneyInput = (EditText) rootView.findViewById(R.id.withdraw_money);
        passwordInput = (EditText) rootView.findViewById(R.id.withdraw_password);
        submitButton = (TextView) rootView.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        // Rechecking after every edit keeps the button state matched to the current text.
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence pCharSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence pCharSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable pEditable) {
                validateMoney();
            }
        });
        // The button starts disabled, so nothing can be submitted until a valid amount has been
        // typed.
        submitButton.setEnabled(false);
    }

    public WithdrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WithdrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * 验证提现金额是否合法
     */
    private void validateMoney() {
        String moneyString = moneyInput.getText().toString().trim();
        // A lone "." is treated like empty input because parseDouble cannot read it. With a limit
        // of 50, typing "60" shows a toast and disables the button, "0" disables it, and "12.5"
        // enables it.
        if (moneyString.length() > 0 && !".".equals(moneyString)) {
            if (Double.parseDouble(moneyString) > money) {
                DecimalFormat df=new DecimalFormat("#.##");
                String amount=df.format(money);
                ToastUtils.getInstance().show("提现金额应大于0并且不能超过"+amount+"元");
                CommonUtils.handleInvalidInput(getContext(),moneyInput);
                submitButton.setEnabled(false);
            } else {
                if (Double.parseDouble(moneyString) == 0) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }


            }
        } else {
            submitButton.setEnabled(false);
        }
    }
}
