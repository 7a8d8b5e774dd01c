package com.cynemex.base.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.cynemex.base.http.HttpResponse;

import szaz.taxi.driver.R;

/**
 * The "加载中" dialog a screen shows while a request runs. It cannot be cancelled by the user; the
 * screen dismisses it when the answer arrives.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_dialog_loading);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the dialog when the request asks for a visible loading dialog; otherwise nothing
     * shows.
     */
    public void show(HttpResponse httpResponse) {
        if (httpResponse != null && httpResponse.isShowLoading() && !isShowing()) {
            try {
                show();
            } catch (Exception e) {
                // The window is gone when the screen is already finishing.
            }
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (Exception e) {
                // The window is gone when the screen is already finishing.
            }
        }
    }
}
