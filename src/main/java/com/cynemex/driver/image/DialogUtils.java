package com.cynemex.driver.image;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.cynemex.base.ActionListener;
import com.cynemex.driver.dialog.BankCardPopup;

import szaz.taxi.driver.R;

/**
 * The driver screens' dialogs on top of the base ones (one dialog at a time, dismiss closes it).
 */
public class DialogUtils extends com.cynemex.base.utils.DialogUtils {

    /**
     * Why only the card holder's own card can be bound.
     */
    public static void showBankInfoDialog(Activity activity) {
        showAlert(activity, activity.getString(R.string.str_bank_info_title), activity.getString(R.string.str_bank_info), null);
    }

    /**
     * The bank card list to pick the card a withdrawal goes to.
     */
    public static void showSelectBankDialog(Activity activity) {
        new BankCardPopup(activity, R.layout.pop_bank_list_layout).show(activity);
    }

    /**
     * How points are earned and lost.
     */
    public static void showRulerDialog(Activity activity) {
        showAlert(activity, activity.getString(R.string.str_points_rules_title), activity.getString(R.string.str_points_rules), null);
    }

    /**
     * The passenger has cancelled the order (message: the reason given, if any). "投诉" sends
     * "COMPLAINT" with the message, "忽略" sends "IGNORE"; neither closes the dialog itself.
     */
    public static void showOrderCanceledDialog(Activity activity, final ActionListener listener, final String message) {
        String content = TextUtils.isEmpty(message) ? activity.getString(R.string.str_order_notice_cancel) : message;
        show(activity, activity.getString(R.string.str_order_notice_cancel), content,
                activity.getString(R.string.qx_complain), "忽略",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAction("COMPLAINT", message);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAction("IGNORE", null);
                    }
                });
    }
}
