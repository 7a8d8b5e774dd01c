/*
 * Screen for adding a bank card, with a holder name, a card number and a bank field. As the number
 * changes, any number of 15 or more characters that passes CommonUtils.isValidBankCard fills the
 * bank field from BankCardResolver, and shorter input clears it. The scan icon starts card.io's
 * CardIOActivity, and onActivityResult writes the scanned number into the number field, which runs
 * the same lookup. The info icon opens a dialog, and the back arrow closes the screen.
 */
package com.cynemex.driver.module.myincome;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.cynemex.base.BaseAty;
import com.cynemex.driver.image.CommonUtils;
import com.cynemex.driver.image.DialogUtils;
import com.cynemex.drivercommon.view.HeaderView;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import szaz.taxi.driver.R;

public class BankAddAty extends BaseAty implements HeaderView.HeaderViewListener {
    private HeaderView headerView;
    private EditText nameEdit;
    private EditText cardNumEdit;
    private EditText cardTypeEdit;
    /**
     * Request code that lets onActivityResult recognise the result of the scan started in
     * startCardScan.
     */
    private static final int REQUEST_CODE_SCAN = 100;

    private void initViews() {
        headerView = (HeaderView) findViewById(R.id.base_header);
        headerView.setListener(this);
        headerView.setLeftImage(R.drawable.sel_nav_back);
        headerView.setTitle("添加银行卡");

        nameEdit = findViewById(R.id.edit_car_name);
        cardNumEdit = findViewById(R.id.edit_car_num);
        cardTypeEdit = findViewById(R.id.edit_car_type);

        // Both icons are routed to this class's onClick, which hands each view to super.onClick
        // before switching on its id.
        findViewById(R.id.img_qr).setOnClickListener(this);
        findViewById(R.id.img_info).setOnClickListener(this);

        CommonUtils.setStyledHint("请输入姓名", getColorValue(com.cynemex.base.R.color.clr_grey_999), nameEdit);
        CommonUtils.setStyledHint("请输入银行卡号", getColorValue(com.cynemex.base.R.color.clr_grey_999), cardNumEdit);
        CommonUtils.setStyledHint("请选择银行卡", getColorValue(com.cynemex.base.R.color.clr_grey_999), cardTypeEdit);

        cardNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This runs on every change, including the setText from a card scan. A number of
                // 15 or more characters that fails the check leaves cardTypeEdit showing whatever
                // it already held, such as the name from an earlier valid lookup.
                if (cardNumEdit.getText().toString().length() >= 15) {
                    if (CommonUtils.isValidBankCard(cardNumEdit.getText().toString())) {
                        BankCardResolver cardResolver = new BankCardResolver(cardNumEdit.getText().toString());
                        cardTypeEdit.setText(cardResolver.getBankName());
                    }
                } else {
                    cardTypeEdit.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onLeftClick() {
        finish();
    }

    private void startCardScan() {
        Intent scanIntent = new Intent(BankAddAty.this, CardIOActivity.class);
        // These card.io extras stop the scanner from asking for expiry, CVV, postal code or holder
        // name, so only the card number comes back.
        scanIntent.putExtra("io.card.payment.requireExpiry", false);
        scanIntent.putExtra("io.card.payment.requireCVV", false);
        scanIntent.putExtra("io.card.payment.requirePostalCode", false);
        scanIntent.putExtra("io.card.payment.requireCardholderName", false);
        scanIntent.putExtra("debug_autoAcceptResult", true);
        // The result comes back through onActivityResult under REQUEST_CODE_SCAN.
        startActivityForResult(scanIntent, REQUEST_CODE_SCAN);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN) {
            // With no data or no scanResult extra, for example when the user backs out, the fields
            // are left as they are. The scanned number goes into cardNumEdit, so the bank-name
            // lookup above fills cardTypeEdit.
            if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");
                cardNumEdit.setText(scanResult.cardNumber);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any other view id matches no case and gets only the super.onClick call.
        switch (v.getId()) {
            case R.id.img_info:
                DialogUtils.showBankInfoDialog(this);
                break;
            case R.id.img_qr:
                startCardScan();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_bankadd);
        // initViews must run after setContentView, because it looks up views in the inflated
        // lay_bankadd layout.
        initViews();
    }
}
