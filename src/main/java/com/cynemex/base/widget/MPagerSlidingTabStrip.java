/*
 * Tab strip for a ViewPager. setViewPager builds one equal-width TextView per page from the
 * adapter's titles and registers a PageListener. Page scrolling updates currentPosition and
 * currentOffset, which onDraw uses to slide a 2dp underline from the current tab toward the next.
 * Selecting a page also recolours the tabs. A tab click sets the pager's page, and that change
 * returns through the same listener. Every pager event is also passed to the optional delegate
 * listener.
 */
package com.cynemex.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import szaz.taxi.driver.R;

/**
 * ViewPager 的标签栏：每页一个标签（页标题），点击标签翻页，下划线跟随翻页滑动。
 */
public class MPagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Holds the tab views in page order, so child i is the tab of page i.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int textColor;
    private final int selectedTextColor;

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int tabBackgroundRes;
    private int currentPosition;
    private float currentOffset;

    public MPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public MPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Lets onDraw run, which draws the underline.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        // Converts 2dp to pixels for the screen density; this is the underline's thickness.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        textColor = getResources().getColor(R.color.clr_FF999999);
        selectedTextColor = getResources().getColor(R.color.color_FFFFD940);
        indicatorPaint.setColor(selectedTextColor);
    }

    /**
     * 绑定 ViewPager，按其适配器的页标题生成标签
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The listener is added rather than set, so any other listeners on the pager stay in
        // place.
        pager.addOnPageChangeListener(new PageListener());
        currentPosition = pager.getCurrentItem();
        // Tabs are built from the adapter as it is at this call; they are rebuilt only when
        // setViewPager runs again.
        buildTabs();
    }

    /**
     * 翻页事件同时转给这个监听器
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * 标签的背景资源
     */
    public void setTabBackground(int resId) {
        this.tabBackgroundRes = resId;
        // Applies to tabs that already exist and, through tabBackgroundRes, to tabs addTab builds
        // later.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setBackgroundResource(resId);
        }
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter the strip stays empty, and onDraw then draws nothing.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title shows as an empty tab, so the tab count still matches the page count.
            addTab(i, title == null ? "" : title);
        }
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        if (tabBackgroundRes != 0) {
            tab.setBackgroundResource(tabBackgroundRes);
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 shares the container's width equally among the tabs.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            // The selected state lets state-based tab backgrounds show the current tab, while the
            // text colour is set directly.
            tab.setSelected(i == currentPosition);
            ((TextView) tab).setTextColor(i == currentPosition ? selectedTextColor : textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Nothing is drawn when there are no tabs or when the pager's position has no tab.
        if (count == 0 || currentPosition >= count) {
            return;
        }
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Between two tabs the line moves over by the scroll offset.
        if (currentOffset > 0 && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = left + (next.getLeft() - left) * currentOffset;
            right = right + (next.getRight() - right) * currentOffset;
        }
        int height = getHeight();
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a drag, position is the first page shown and positionOffset runs from 0
            // toward 1 on the way to the next page; onDraw interpolates between the two.
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            currentOffset = 0;
            // Only a page selection changes the tab colours; scrolling alone just moves the
            // underline.
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
