/*
 * Builds the app's confirmation and notice dialogs on top of the base DialogUtils.showDialog,
 * which inflates a layout and returns the Window that views are looked up in. Every method fills
 * the texts and wires the click handlers, and reports choices through ActionListener.onAction as
 * an action string plus a payload. Some buttons dismiss the dialog after notifying, while others
 * only notify and leave closing to the listener. Several layouts share the ids tvContent, tvBtn0
 * and tvBtn1, so one id can serve as a title in one dialog and as body text in another.
 */
package com.cynemex.drivercommon.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynemex.base.ActionListener;

import szaz.taxi.driver.R;

public class DialogUtils {

    /**
     * 拨打电话弹框
     *
     * @param context
     * @param listener
     * @param isPassenger 是否拨打乘客电话
     */
    public static void showCallDialog(final Context context, final ActionListener listener, boolean isPassenger) {
        // The chosen string array must hold at least four entries, used in order as title,
        // content, left button and right button text.
        int array = isPassenger ? R.array.call_passenger : R.array.call_driver;
        String[] resString = context.getResources().getStringArray(array);
        Window window = com.cynemex.base.utils.DialogUtils.showDialog(context, R.layout.dialog_comm_more, true);
        TextView tvTitle = window.findViewById(R.id.tvTitle);
        TextView tvContent = window.findViewById(R.id.tvContent);
        TextView tvLeftBt = window.findViewById(R.id.tvBtn0);
        TextView tvRightBt = window.findViewById(R.id.tvBtn1);
        tvTitle.setText(resString[0]);
        tvContent.setText(resString[1]);
        tvLeftBt.setText(resString[2]);
        // The left button is unselected and the right one selected, so any state-based drawable in
        // the layout can draw the two buttons differently.
        tvLeftBt.setSelected(false);
        tvRightBt.setText(resString[3]);
        tvRightBt.setSelected(true);
        tvLeftBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button here dismisses the dialog or checks the listener for null. The
                // listener gets "IGNORE" or "CONTACT" and must close the dialog itself.
                listener.onAction("IGNORE", null);
            }
        });

        tvRightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction("CONTACT", null);
            }
        });
    }

    public static void showDeleteDialog(final Context context, final ActionListener listener) {
        Window window = com.cynemex.base.utils.DialogUtils.showDialog(context, R.layout.dialog_comm, true);
        // In the dialog_comm layout the tvContent view carries the notice text, even though the
        // variable is named tvTitle.
        TextView tvTitle = window.findViewById(R.id.tvContent);
        tvTitle.setText(R.string.str_delete_notice);
        TextView tvLeftBt = window.findViewById(R.id.tvBtn0);
        TextView tvRightBt = window.findViewById(R.id.tvBtn1);
        tvLeftBt.setText(R.string.qx_cancel);
        tvLeftBt.setSelected(false);
        tvRightBt.setText(R.string.qx_makresure);
        tvRightBt.setSelected(true);
        tvLeftBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes at once without notifying. Confirm only reports "DELETE" with an
                // empty string and leaves the dialog open.
                com.cynemex.base.utils.DialogUtils.dismiss();
            }
        });

        tvRightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction("DELETE", "");
            }
        });
    }

    public static void showScanDialog(final Context context, final ActionListener listener) {
        Window window = com.cynemex.base.utils.DialogUtils.showDialog(context, R.layout.scan_dialog_comm, true);
        TextView view = window.findViewById(R.id.tvContent);
        String text = context.getResources().getString(R.string.str_info);
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(com.cynemex.base.R.color.clr_FFFFD940));
        // The colour runs from index 7 to the end of the string. A 20-character string would
        // colour characters 7 to 19, and the string must be at least 7 characters long or setSpan
        // throws.
        spannableString.setSpan(colorSpan, 7, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_check_highlight);
        // The check icon is placed at the left of the text, at its intrinsic size.
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        TextView tvLeftBt = window.findViewById(R.id.tvBtn0);
        TextView tvRightBt = window.findViewById(R.id.tvBtn1);
        tvRightBt.setTextColor(context.getResources().getColor(com.cynemex.base.R.color.clr_FF222222));
        tvLeftBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.cynemex.base.utils.DialogUtils.dismiss();

            }
        });

        tvRightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the clicked view as its payload, so it can tell this button
                // from the content text, which sends the same empty action.
                if (listener != null) {
                    listener.onAction("", v);
                }
                com.cynemex.base.utils.DialogUtils.dismiss();
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Tapping the content text notifies the listener but, unlike the right button,
                    // keeps the dialog open.
                    listener.onAction("", v);
                }
            }
        });
    }

    public static void showPayDialog(final Context context, final ActionListener listener) {
        Window window = com.cynemex.base.utils.DialogUtils.showDialog(context, R.layout.pay_dialog_layout, true);
        EditText view = window.findViewById(R.id.et_text);

        TextView tvLeftBt = window.findViewById(R.id.tvBtn0);
        TextView tvRightBt = window.findViewById(R.id.tvBtn1);
        tvLeftBt.setText(R.string.qx_cancel);
        tvLeftBt.setSelected(false);
        tvRightBt.setText(R.string.qx_makresure);
        tvRightBt.setSelected(true);
        tvLeftBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.cynemex.base.utils.DialogUtils.dismiss();

            }
        });

        tvRightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text typed into the field is passed as the action string. The dialog stays
                // open, and the listener is called without a null check.
                listener.onAction(view.getText().toString(), "");
            }
        });
    }

    /**
     * 拨打电话的弹框
     *
     * @param context
     * @param listener
     */
    public static void showPhoneCallDialog(final Context context, final ActionListener listener) {
        Window window = com.cynemex.base.utils.DialogUtils.showDialog(context, R.layout.show_phone_call_dailog, true);
        TextView tvLeftBt = window.findViewById(R.id.tvBtn0);
        TextView tvRightBt = window.findViewById(R.id.tvBtn1);
        // The colour is taken from this module's R here, while the other dialogs use the base
        // module's R for the same shade.
        tvRightBt.setTextColor(context.getResources().getColor(R.color.color_FF222222));

        tvLeftBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.cynemex.base.utils.DialogUtils.dismiss();
            }
        });

        tvRightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Notifies first and then dismisses, so the listener runs while the dialog is
                    // still showing.
                    listener.onAction("", v);
                }
                com.cynemex.base.utils.DialogUtils.dismiss();
            }
        });
    }

    /**
     * 显示密码弹框
     */
    public static void showPasswordDialog(final Context context, final ActionListener listener) {
        Window window = com.cynemex.base.utils.DialogUtils.showDialog(context, R.layout.pwd_dialog_comm, true);
        ImageView iv_icon = window.findViewById(R.id.iv_icon);
        EditText tvContent = window.findViewById(R.id.tvContent);
        TextView tvBtn0 = window.findViewById(R.id.tvBtn0);
        // The button state only changes once the text is edited. Until the first edit, its enabled
        // and selected state comes from the layout.
        tvContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text disables and greys the button. Any non-empty text enables it with the
                // darker colour, so an empty password can only be sent if the layout starts the
                // button enabled.
                if (TextUtils.isEmpty(s.toString())) {
                    tvBtn0.setEnabled(false);
                    tvBtn0.setSelected(false);
                    tvBtn0.setTextColor(context.getResources().getColor(R.color.color_FF666666));
                } else {
                    tvBtn0.setEnabled(true);
                    tvBtn0.setSelected(true);
                    tvBtn0.setTextColor(context.getResources().getColor(R.color.color_FF222222));
                }
            }
        });

        tvBtn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The entered password is sent as the action string with an empty payload, and
                    // the dialog is dismissed after that.
                    listener.onAction(tvContent.getText().toString(), "");
                }
                com.cynemex.base.utils.DialogUtils.dismiss();
            }
        });

        iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon closes the dialog without notifying the listener.
                com.cynemex.base.utils.DialogUtils.dismiss();
            }
        });

    }

    /**
     * 显示错误提示的弹框
     *
     * @param context
     * @param listener
     * @param content  , 说明的内容
     */
    public static void showScanErrorDialog(final Context context, final ActionListener listener, String content) {
        Window window = com.cynemex.base.utils.DialogUtils.showDialog(context, R.layout.scan_error_dialog_layout, true);
        TextView tvBtn0 = window.findViewById(R.id.tvBtn0);
        TextView tvContent = window.findViewById(R.id.tvContent);
        // The caller's content is shown as the error text. The single button only dismisses.
        tvContent.setText(content);
        tvBtn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.cynemex.base.utils.DialogUtils.dismiss();
            }
        });

    }

    public static void showCloseDialog(final Context context, final ActionListener listener, final String reportContent) {
        // close_arrays must have at least four entries: title, content, left text and right text.
        String[] resString = context.getResources().getStringArray(R.array.close_arrays);
        Window window = com.cynemex.base.utils.DialogUtils.showDialog(context, R.layout.dialog_comm_more, true);
        TextView tvTitle = window.findViewById(R.id.tvTitle);
        TextView tvContent = window.findViewById(R.id.tvContent);
        // The content is left-aligned, unlike the other dialogs built on this shared layout.
        tvContent.setGravity(Gravity.LEFT);
        TextView tvLeftBt = window.findViewById(R.id.tvBtn0);
        TextView tvRightBt = window.findViewById(R.id.tvBtn1);
        tvTitle.setText(resString[0]);
        tvContent.setText(resString[1]);
        tvLeftBt.setText(resString[2]);
        tvRightBt.setText(resString[3]);
        tvLeftBt.setSelected(false);
        tvRightBt.setSelected(true);

        tvLeftBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button sends "REPORT" with the caller's reportContent and the right
                // sends "IGNORE" with null. Neither one dismisses.
                listener.onAction("REPORT", reportContent);
            }
        });

        tvRightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction("IGNORE", null);
            }
        });
    }

    //提现提示弹窗
    public static void showWithdrawalNoticeDialog(final Context context, final ActionListener listener) {
        Window window = com.cynemex.base.utils.DialogUtils.showDialog(context, R.layout.dialog_comm, true);
        TextView tvTitle = window.findViewById(R.id.tvContent);
        SpannableString spannableString = new SpannableString(context.getString(R.string.withdrawals_pay_noted));
        // Characters 4 to 9 (the end index, 10, is exclusive, so six characters) are coloured red.
        // The string must be at least 10 characters long or setSpan throws.
        spannableString.setSpan
                (new ForegroundColorSpan(context.getResources().getColor(com.cynemex.base.R.color.clr_FFE53939))
                        , 4, 10
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(spannableString);
        // The warning icon is drawn above the text.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.money_icon_warn), null, null);

        TextView tvLeftBt = window.findViewById(R.id.tvBtn0);
        TextView tvRightBt = window.findViewById(R.id.tvBtn1);
        tvLeftBt.setText("知道了");
        tvLeftBt.setTextColor(context.getResources().getColor(com.cynemex.base.R.color.clr_FF222222));

        //============UI调整
        window.findViewById(R.id.close).setVisibility(View.GONE);
        // The close view is hidden and the background and button drawables are replaced, changing
        // the shared layout's look for this notice only.
        View dialog_layout = window.findViewById(R.id.dialog_layout);
        dialog_layout.setBackgroundResource(R.drawable.dra_while_round);
        // This finds the same tvBtn0 view as tvLeftBt and restyles it as the single button.
        TextView tvBtn0 = window.findViewById(R.id.tvBtn0);
        tvBtn0.setBackgroundResource(com.cynemex.base.R.drawable.sel_pay_btn_10);
        // With the right button gone, the left button is the only way to close the dialog.
        tvRightBt.setVisibility(View.GONE);

        tvLeftBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction("", v);
                }
                com.cynemex.base.utils.DialogUtils.dismiss();

            }
        });
    }

    /**
     * 银行卡提示弹框
     *
     * @param context
     * @param content
     * @param listener
     */
    public static void showBankWarmDialog(final Context context, String title
            , String content, final ActionListener listener) {
        Window window = com.cynemex.base.utils.DialogUtils.showDialog(context, R.layout.show_bank_warm_dialog_comm, true);
        // The title view is found with the id named title taken from the androidx.room R class,
        // not this module's R.
        TextView titleTv = window.findViewById(androidx.room.R.id.title);
        TextView tvTitle = window.findViewById(R.id.tvContent);

        TextView tvLeftBt = window.findViewById(R.id.tvBtn0);
        titleTv.setTextColor(context.getResources().getColor(com.cynemex.base.R.color.red_FFF55A5A));
        tvTitle.setTextColor(context.getResources().getColor(com.cynemex.base.R.color.clr_FF666666));
        // The title is drawn in red and the content in grey; both texts come from the caller.
        titleTv.setText(title);
        tvTitle.setText(content);
        tvLeftBt.setText("知道了");
        tvLeftBt.setTextColor(context.getResources().getColor(com.cynemex.base.R.color.clr_FF222222));

        tvLeftBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is optional: when present it gets an empty action and the clicked
                // view, and the dialog is then dismissed either way.
                if (listener != null) {
                    listener.onAction("", v);
                }
                com.cynemex.base.utils.DialogUtils.dismiss();
            }
        });

    }
}
