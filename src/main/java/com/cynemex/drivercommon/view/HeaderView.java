/*
 * A title bar with a title, left and right icons, left and right labels and a message badge.
 * Setters change each slot's content and visibility. A single HeaderClickListener receives taps:
 * the left icon and left label both map to onLeftClick, and the right pair maps to onRightClick.
 * setFragment and attach replace that listener with one whose left tap finishes the fragment's
 * activity and whose right tap does nothing.
 */
package com.cynemex.drivercommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cynemex.base.R;
import com.cynemex.base.utils.LogUtils2;

/**
 * 头部布局
 */
public class HeaderView extends FrameLayout implements View.OnClickListener {
    /**
     * Filled by id in the constructor; headerLayout's id comes from the base module's R, the
     * others from the app's R.
     */
    TextView leftText;
    TextView rightText;
    TextView titleView;
    ImageView leftIcon;
    ImageView rightIcon;
    RelativeLayout headerLayout;

    private HeaderClickListener listener;
    /**消息数量*/
    TextView msgCountView;
    private static String TAG ="bin-->";
    /**
     * The shorter constructors chain to the three-argument one, which does all inflation and
     * wiring.
     */
    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this view as parent attaches the layout's children directly to this FrameLayout.
        LayoutInflater.from(context)
                .inflate(szaz.taxi.driver.R.layout.lay_header, this);

        titleView = (TextView) findViewById(szaz.taxi.driver.R.id.tvTitle);
        leftIcon = (ImageView) findViewById(szaz.taxi.driver.R.id.imgTopLeft);
        leftText = (TextView) findViewById(szaz.taxi.driver.R.id.tvTopLeft);
        rightText = (TextView) findViewById(szaz.taxi.driver.R.id.tvTopRight);
        rightIcon = (ImageView) findViewById(szaz.taxi.driver.R.id.imgTopRight);
        msgCountView = (TextView)findViewById(szaz.taxi.driver.R.id.msg_count);
        headerLayout = (RelativeLayout) findViewById(R.id.layHeader);

        // The title and badge get no click listener, so taps on them never reach
        // HeaderClickListener.
        leftIcon.setOnClickListener(this);
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setTitleTextColor(int titleTextColor) {
        titleView.setTextColor(titleTextColor);
    }

    private int getColorValue(int id) {
        // Resolves a color resource id into a color value.
        return getResources().getColor(id);
    }

    /**
     * Applies a fixed palette: white title, txt_color1 right label and title_color background; the
     * left label and icons are left unchanged.
     */
    public void applyTheme() {
        titleView.setTextColor(getColorValue(R.color.white));
        rightText.setTextColor(getColorValue(szaz.taxi.driver.R.color.txt_color1));
        headerLayout.setBackgroundColor(getColorValue(szaz.taxi.driver.R.color.title_color));
    }

    /**
     * Takes a resolved color value, unlike applyTheme, which resolves resource ids.
     */
    public void setBackgroundRe(int color) {
        headerLayout.setBackgroundColor(color);
    }

    public boolean isLeftSelected() {
        return leftIcon.isSelected();
    }

    public void setRightImage(int rightIconRes) {
        rightIcon.setImageResource(rightIconRes);
        rightIcon.setVisibility(VISIBLE);
    }

    public void hideRightIcon() {
        rightIcon.setVisibility(GONE);
    }

    /**
     * colorRes is loaded as a ColorStateList, so the label color can change with the view's
     * pressed or selected state.
     */
    public void setRightTextWithColor(int textRes, int colorRes) {
        rightText.setText(textRes);
        rightText.setVisibility(VISIBLE);
        rightText.setTextColor(getResources().getColorStateList(colorRes));
    }

    /**
     * colorRes goes straight to setTextColor, so callers pass a resolved color value here, not a
     * resource id.
     */
    public void showRightText(String str, int colorRes) {
        rightText.setText(str);
        rightText.setVisibility(VISIBLE);
        rightText.setTextColor(colorRes);
    }

    public void hideRightText() {
        rightText.setVisibility(GONE);
    }

    public void setRightText(String rightText) {
        this.rightText.setText(rightText);
        this.rightText.setVisibility(VISIBLE);
    }

    public void setLeftImage(boolean isSelected) {
        leftIcon.setSelected(isSelected);
    }

    public void setLeftImage(int leftIconRes) {
        leftIcon.setImageResource(leftIconRes);
        leftIcon.setVisibility(VISIBLE);
    }

    public void hideLeftImage() {
        leftIcon.setVisibility(GONE);
    }

    public void setMessageCount(int count) {
        // Zero and negative counts hide the badge instead of showing a number.
        if (count > 0) {
            msgCountView.setText(count + "");
            msgCountView.setVisibility(View.VISIBLE);
        } else {
            msgCountView.setVisibility(View.GONE);
        }
    }

    public void setLeftVisible(boolean isVisible  ) {
        // Hiding uses INVISIBLE, so the icon keeps its space; hideLeftImage uses GONE instead.
        int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;
        leftIcon.setVisibility(visibility);
        LogUtils2.log(TAG, "bin--> HeaderView#setLeftVisible(): ");
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Shows the label in place of the left icon; colorRes is used directly as a color value.
     */
    public void setLeftText(String str, int colorRes) {
        leftText.setText(str);
        leftText.setVisibility(VISIBLE);
        leftText.setTextColor(colorRes);
        leftIcon.setVisibility(GONE);
    }

    public void hideLeft() {
        leftText.setVisibility(GONE);
        leftIcon.setVisibility(GONE);
    }

    public void hideRight() {
        rightText.setVisibility(GONE);
        rightIcon.setVisibility(GONE);
    }

    public void setListener(HeaderClickListener listener) {
        this.listener = listener;
    }

    public void setOnHeaderClickListener(HeaderClickListener listener) {
        setListener(listener);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every tap is only logged.
        if (listener == null) {
            LogUtils2.log(TAG,"HeaderView#click(): has not set headerViewListener.");
            return;
        }
        // An id matches at most one of these checks, so each tap fires a single callback.
        if (v.getId() == szaz.taxi.driver.R.id.imgTopLeft || v.getId() == szaz.taxi.driver.R.id.tvTopLeft) {
            listener.onLeftClick();
        }
        if (v.getId() == szaz.taxi.driver.R.id.imgTopRight || v.getId() == szaz.taxi.driver.R.id.tvTopRight) {
            listener.onRightClick();
        }
    }

    /**
     * 设置为用fragment关闭页面
     */
    public void setFragment(final Fragment fragment) {
        // Replaces any listener set earlier, and a later setListener call replaces this one in
        // turn.
        setLeftImage(szaz.taxi.driver.R.drawable.sel_topleft);
        listener = new HeaderClickListener() {
            @Override
            public void onLeftClick() {
                // The fragment must still be attached when the left side is tapped, because
                // getActivity() supplies the activity that is finished.
                fragment.getActivity().finish();
            }

            @Override
            public void onRightClick() {

            }
        };
    }

    /**
     * 同 {@link #setFragment(Fragment)}
     */
    public void attach(Fragment fragment) {
        setFragment(fragment);
    }

    /**
     * 头部点击监听器
     */
    public interface HeaderClickListener {
        /**
         * The two sub-interfaces below add no methods, so an implementation of any of them can be
         * passed to setListener.
         */
        void onRightClick();

        void onLeftClick();
    }

    /**
     * 头部点击监听器（旧名）
     */
    public interface HeaderViewListener extends HeaderClickListener {
    }

    public interface HeaderListener extends HeaderClickListener {
    }
}
