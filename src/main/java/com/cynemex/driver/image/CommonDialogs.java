/*
 * Shows the order-cancellation dialogs through DialogUtils and turns each button tap into a string
 * action for the caller's ActionListener. The text dialogs take their strings from a string-array
 * resource, indexed as title, content, first button and second button. The reason dialog instead
 * shows a caller-supplied list in its own layout. In each dialog, setSelected picks which of the
 * two buttons is drawn as the selected one.
 */
package com.cynemex.driver.image;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.base.ActionListener;
import com.cynemex.base.utils.DialogUtils;

import java.util.ArrayList;

import szaz.taxi.driver.R;

public class CommonDialogs {
    /**
     * Needs at least four entries, in the order title, content, first button and second button;
     * fewer entries throw ArrayIndexOutOfBoundsException. It returns the two buttons in that order
     * so callers can style them and attach listeners.
     */
    private static ArrayList<TextView> buildCommonDialog(Context context, String[] contexts, boolean showClose) {
        TextView tvBtn0, tvBtn1;
        ArrayList<TextView> tvBtns = new ArrayList<>();
        Window window = DialogUtils.showDialog(context, R.layout.dialog_common_layout, showClose);
        TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
        tvBtn0 = (TextView) window.findViewById(R.id.tvBtn0);
        tvBtn1 = (TextView) window.findViewById(R.id.tvBtn1);
        tvTitle.setText(contexts[0]);
        tvContent.setText(contexts[1]);
        tvBtn0.setText(contexts[2]);
        tvBtn1.setText(contexts[3]);
        tvBtns.add(tvBtn0);
        tvBtns.add(tvBtn1);
        return tvBtns;
    }

    /**
     * Uses the alert_cancel array and passes true for showClose. The first button sends WAIT and
     * is shown selected; the second sends CANCELCALL. Both send null data.
     */
    public static void showWaitOrCancelDialog(Context context, final ActionListener listener) {
        ArrayList<TextView> tvs = buildCommonDialog(context, context.getResources().getStringArray(R.array.alert_cancel), true);
        tvs.get(0).setSelected(true);
        tvs.get(1).setSelected(false);

        tvs.get(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAction("WAIT", null);
            }
        });

        tvs.get(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAction("CANCELCALL", null);
            }
        });
    }

    /**
     * Builds the layout itself instead of calling buildCommonDialog, because the content is a
     * fixed, partly highlighted message; only entries 0, 2 and 3 of notice_cancel are read.
     */
    public static void showCancelNoticeDialog(Context context, final ActionListener listener) {
        String[] contexts = context.getResources().getStringArray(R.array.notice_cancel);
        TextView tvBtn0, tvBtn1;

        Window window = DialogUtils.showDialog(context, R.layout.dialog_common_layout, true);
        TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) window.findViewById(R.id.tvContent);
        tvContent.setGravity(Gravity.LEFT);
        tvBtn0 = (TextView) window.findViewById(R.id.tvBtn0);
        tvBtn1 = (TextView) window.findViewById(R.id.tvBtn1);
        tvTitle.setText(contexts[0]);

        String msg = "请与乘客联系沟通后再取消\n未联系就取消可能会被投诉从而影响您今后的接单！";
        SpannableStringBuilder style = new SpannableStringBuilder(msg);

        int highLightGreen = context.getResources().getColor(com.cynemex.base.R.color.clr_main_new);
        // Span offsets are char indices into msg, which is 36 chars long with the newline at index
        // 12. The first span covers indices 1 to 7 and the second runs from 23 to the end, so any
        // edit to msg shifts the highlighting, and an end past the length throws.
        style.setSpan(new BackgroundColorSpan(highLightGreen), 1, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new BackgroundColorSpan(highLightGreen), 23, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(style);
        tvBtn0.setText(contexts[2]);
        tvBtn1.setText(contexts[3]);
        // Here the second button (CANCEL) is the selected one, the reverse of the wait dialog.
        tvBtn0.setSelected(false);
        tvBtn1.setSelected(true);

        tvBtn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAction("CONTACT", null);
            }
        });

        tvBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAction("CANCEL", null);
            }
        });
    }

    /**
     * The caller owns the adapter that lists the reasons; this method only gives it a vertical
     * LinearLayoutManager and the default item animator. The listener receives only IGNORE or
     * CANCEL_ORDER with null data, so no chosen reason passes through this method.
     */
    public static void showCancelReasonDialog(Context context, final ActionListener listener, RecyclerView.Adapter adapter) {
        Window window = DialogUtils.showDialog(context, R.layout.dialog_cancel_reason_layout, true);
        TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
        TextView tvBtn0, tvBtn1;
        tvBtn0 = (TextView) window.findViewById(R.id.tvBtn0);
        tvBtn1 = (TextView) window.findViewById(R.id.tvBtn1);
        RecyclerView recyclerView = (RecyclerView) window.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        tvBtn0.setSelected(false);
        tvBtn1.setSelected(true);

        tvBtn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAction("IGNORE", null);
            }
        });

        tvBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAction("CANCEL_ORDER", null);
            }
        });
    }
}
