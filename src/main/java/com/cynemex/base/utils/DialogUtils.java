package com.cynemex.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.cynemex.base.ActionListener;

import szaz.taxi.driver.R;

/**
 * One dialog at a time: each show replaces the dialog showing, and dismiss closes it. The context
 * must be an Activity. Buttons close the dialog only where said; the callers' listeners call
 * dismiss themselves.
 */
public class DialogUtils {

    private static Dialog dialog;

    /**
     * Called when the push-result dialog is confirmed.
     */
    public interface CompleteCallback {
        void onComplete();
    }

    /**
     * Shows layoutId in a dialog and returns its window, where the caller finds the views. A view
     * with id imgClose, when the layout has one, shows only with showClose and closes the dialog.
     */
    public static Window showDialog(Context context, int layoutId, boolean showClose) {
        dismiss();
        Dialog newDialog = new Dialog(context);
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        newDialog.setContentView(layoutId);
        newDialog.setCanceledOnTouchOutside(false);
        Window window = newDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View close = window.findViewById(R.id.imgClose);
        if (close != null) {
            close.setVisibility(showClose ? View.VISIBLE : View.GONE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        dialog = newDialog;
        newDialog.show();
        return window;
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                LogUtils2.e("DialogUtils", "DialogUtils --- 关闭对话框出错：" + e.getMessage());
            }
            dialog = null;
        }
    }

    public static void dismissDialog() {
        dismiss();
    }

    public static void dismissLoading() {
        dismiss();
    }

    /**
     * Title, content and two buttons. A null text hides its button; a null listener makes its
     * button just close the dialog.
     */
    private static Window showMessage(Context context, String title, String content, String leftText, String rightText,
                                      View.OnClickListener leftListener, View.OnClickListener rightListener) {
        Window window = showDialog(context, R.layout.base_dialog_message, false);
        TextView tvTitle = window.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) window.findViewById(R.id.tvContent)).setText(content);
        bindButton((TextView) window.findViewById(R.id.tvBtn0), leftText, leftListener);
        bindButton((TextView) window.findViewById(R.id.tvBtn1), rightText, rightListener);
        return window;
    }

    private static void bindButton(TextView button, String text, final View.OnClickListener listener) {
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * One "确定" button that runs listener.
     */
    public static void show(Context context, String title, String content, View.OnClickListener listener) {
        showMessage(context, title, content, null, "确定", null, listener);
    }

    /**
     * Two buttons: left runs leftListener, right runs rightListener.
     */
    public static void show(Context context, String title, String content, String leftText, String rightText,
                            View.OnClickListener leftListener, View.OnClickListener rightListener) {
        showMessage(context, title, content, leftText, rightText, leftListener, rightListener);
    }

    public static void showDialog(Context context, String title, String content, String leftText, String rightText,
                                  View.OnClickListener leftListener, View.OnClickListener rightListener) {
        showMessage(context, title, content, leftText, rightText, leftListener, rightListener);
    }

    /**
     * Content with a closing left button (leftRes) and a right button (rightRes) that runs
     * listener.
     */
    public static void showDialog(Context context, String content, int leftRes, int rightRes, View.OnClickListener listener) {
        showMessage(context, null, content, context.getString(leftRes), context.getString(rightRes), null, listener);
    }

    public static void showConfirmDialog(Context context, String content, int leftRes, int rightRes, View.OnClickListener listener) {
        showDialog(context, content, leftRes, rightRes, listener);
    }

    /**
     * The text of contentRes with "取消" (closes) and "确定" (runs listener).
     */
    public static void showConfirmDialog(Context context, int contentRes, View.OnClickListener listener) {
        showMessage(context, null, context.getString(contentRes), "取消", "确定", null, listener);
    }

    public static void showConfirmDialog(Context context, String title, String content, String leftText, String rightText,
                                         View.OnClickListener leftListener, View.OnClickListener rightListener) {
        showMessage(context, title, content, leftText, rightText, leftListener, rightListener);
    }

    /**
     * Title and content with "取消" (closes) and "确定" (runs listener).
     */
    public static void showConfirm(Context context, String title, String content, View.OnClickListener listener) {
        showMessage(context, title, content, "取消", "确定", null, listener);
    }

    public static void showConfirm(Context context, int contentRes, View.OnClickListener listener) {
        showConfirmDialog(context, contentRes, listener);
    }

    public static void showConfirm(Context context, String title, String content, String leftText, String rightText,
                                   View.OnClickListener leftListener, View.OnClickListener rightListener) {
        showMessage(context, title, content, leftText, rightText, leftListener, rightListener);
    }

    public static void showTwoButtonDialog(Context context, String title, String content, String leftText, String rightText,
                                           View.OnClickListener leftListener, View.OnClickListener rightListener) {
        showMessage(context, title, content, leftText, rightText, leftListener, rightListener);
    }

    public static void showDoubleDialog(Context context, String title, String content, String leftText, String rightText,
                                        View.OnClickListener leftListener, View.OnClickListener rightListener) {
        showMessage(context, title, content, leftText, rightText, leftListener, rightListener);
    }

    /**
     * Title and content with one "确定" button that runs listener.
     */
    public static void showAlert(Context context, String title, String content, View.OnClickListener listener) {
        showMessage(context, title, content, null, "确定", null, listener);
    }

    public static void showMessageDialog(Context context, String title, String content, View.OnClickListener listener) {
        showMessage(context, title, content, null, "确定", null, listener);
    }

    /**
     * The text of contentRes with "取消" (closes) and "去设置" (runs listener).
     */
    public static void showWechatTipDialog(Context context, int contentRes, View.OnClickListener listener) {
        showMessage(context, null, context.getString(contentRes), "取消", "去设置", null, listener);
    }

    /**
     * Tells how many drivers the post reached; "确定" calls back.
     */
    public static void showPushResult(Context context, int count, final CompleteCallback callback) {
        showMessage(context, "发布成功", "已推送给" + count + "位司机", null, "确定", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onComplete();
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * A text field titled by titleRes. "确定" passes the text typed (trimmed) to the listener as
     * the action and leaves the dialog open; "取消" closes it.
     */
    public static void showInputDialog(Context context, int titleRes, final ActionListener listener) {
        Window window = showDialog(context, R.layout.base_dialog_input, false);
        ((TextView) window.findViewById(R.id.tvTitle)).setText(titleRes);
        final EditText input = window.findViewById(R.id.et_text);
        window.findViewById(R.id.tvBtn0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        window.findViewById(R.id.tvBtn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(input.getText().toString().trim(), null);
                }
            }
        });
    }
}
