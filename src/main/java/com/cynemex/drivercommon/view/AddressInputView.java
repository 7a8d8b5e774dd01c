/*
 * A compound address-entry row that wires its text field, clear button and cancel label to itself
 * and forwards edits and taps to one optional ActionListener. After every edit the trimmed text is
 * reported, and the clear button shows only while that text is non-empty. Tapping clear empties
 * the field, which fires the text callback with an empty string, and then reports onDelete. Cancel
 * only reports onCancel, and callers toggle the loading bar with showLoading and hideLoading.
 */
package com.cynemex.drivercommon.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import szaz.taxi.driver.R;

public class AddressInputView extends LinearLayout implements TextWatcher, View.OnClickListener {

    public EditText editText;
    public TextView cancelView;
    public ImageView iconView;
    public View loadingBar;
    public View deleteView;
    public View rootView;

    /**
     * Holds at most one listener: setOnActionListener replaces any earlier one, and every notify
     * method does nothing while it is null.
     */
    private ActionListener listener;

    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    public void setHint(int hintRes) {
        editText.setHint(hintRes);
    }

    public void setImgIcon(int resourceId) {
        iconView.setImageResource(resourceId);
    }

    public AddressInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children directly to it, so
        // rootView is this view and the lookups below search its children.
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.lay_addrees_input, this);

        iconView = (ImageView) rootView.findViewById(R.id.imgIcon);
        editText = (EditText) rootView.findViewById(R.id.etAddress);
        loadingBar = rootView.findViewById(R.id.loadingBar);
        deleteView = rootView.findViewById(R.id.imgDelete);
        cancelView = (TextView) rootView.findViewById(R.id.tvCancel);
        // The watcher also runs for changes made in code, including the clear in onClick.
        editText.addTextChangedListener(this);
        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed first, so input of only spaces counts as empty: the clear button
        // hides and "" is reported.
        String content = s.toString().trim();
        if (content.length() == 0) {
            // INVISIBLE keeps the button's space, so the field's width does not change when the
            // button reappears.
            deleteView.setVisibility(View.INVISIBLE);
            notifyTextChanged(content);
        } else {
            deleteView.setVisibility(View.VISIBLE);
            notifyTextChanged(content);
        }
    }

    private void notifyTextChanged(String content) {
        if (listener != null) {
            listener.onAddressChanged(content);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgDelete) {
            // Clearing the Editable runs afterTextChanged first, so the listener gets
            // onAddressChanged("") before onDelete.
            editText.getEditableText().clear();
            notifyDelete();
        } else if (v.getId() == R.id.tvCancel) {
            notifyCancel();
        }
    }

    private void notifyCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void notifyDelete() {
        if (listener != null) {
            listener.onDelete();
        }
    }

    public void setOnActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void onAddressChanged(String address);

        void onDelete();

        void onCancel();
    }


}
