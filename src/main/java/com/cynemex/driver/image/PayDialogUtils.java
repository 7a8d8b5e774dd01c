package com.cynemex.driver.image;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.cynemex.base.utils.DialogUtils;

import szaz.taxi.driver.R;

/**
 * The amount prompt before an online (WeChat) collection.
 */
public class PayDialogUtils {

    /**
     * Confirm hands the confirm button to listener with the amount typed (trimmed) as its tag and
     * leaves closing to the listener; cancel closes the dialog.
     */
    public static void showWechatPayDialog(Activity activity, final View.OnClickListener listener) {
        Window window = DialogUtils.showDialog(activity, R.layout.pay_dialog_layout, true);
        final EditText amountEdit = window.findViewById(R.id.et_text);
        TextView cancelButton = window.findViewById(R.id.tvBtn0);
        TextView confirmButton = window.findViewById(R.id.tvBtn1);
        cancelButton.setText(R.string.qx_cancel);
        confirmButton.setText(R.string.qx_makresure);
        confirmButton.setSelected(true);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(amountEdit.getText().toString().trim());
                listener.onClick(v);
            }
        });
    }
}
