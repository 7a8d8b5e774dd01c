/*
 * A row container that lays its children side by side, the first at full width and the rest to its
 * right outside the visible bounds, and reveals them by scrolling its own content horizontally.
 * The scroll position runs from 0 when closed to the summed menu widths when open. The nested
 * touch listener, added to the list, finds the row under a press, takes over horizontal drags past
 * the touch slop, moves that row with the finger and on release snaps it open or closed. It tracks
 * the open row so that a press anywhere else only closes it.
 */
package com.cynemex.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 可左滑露出菜单的列表条目：第一个子视图是条目内容（占满宽度），其余子视图是菜单，排在内容右侧。
 * 列表需添加 {@link OnSwipeItemTouchListener} 才能滑动。
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        // Under an unspecified width the content's own width is used; otherwise the row fills the
        // given width, and the content is measured again to match it exactly.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = content.getMeasuredHeight();
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // Menus are as tall as the content and as wide as they ask.
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: width 400 with menus of 120 and 80 places them at 400-520 and 520-600.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    /**
     * Uses measured widths, so it is valid only after a measure pass; menus of 120 and 80 give
     * 200.
     */
    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    private void scrollMenu(int dx) {
        // Clamped to 0..menu width: at 150 with dx 100 and a 200 menu the result is 200.
        scrollTo(Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx)), 0);
    }

    private boolean isOpen() {
        return getScrollX() > 0;
    }

    private void open() {
        scrollTo(getMenuWidth(), 0);
    }

    private void close() {
        scrollTo(0, 0);
    }

    /**
     * 列表触摸监听：横向拖动条目时滑出或收起菜单，同一时间只开一个条目
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private SwipeItemLayout touchedItem;
        /**
         * The row left open by the last release, or null.
         */
        private SwipeItemLayout openItem;
        private float downX;
        private float downY;
        private float lastX;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The child under the finger, or one of its direct children, must be a
                    // SwipeItemLayout; otherwise no swipe starts.
                    touchedItem = findSwipeItem(rv.findChildViewUnder(e.getX(), e.getY()));
                    downX = lastX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    // A touch elsewhere only closes the open item.
                    if (openItem != null && openItem != touchedItem) {
                        openItem.close();
                        openItem = null;
                        touchedItem = null;
                        // Returning true on the down claims the whole gesture; with touchedItem
                        // null, onTouchEvent ignores the rest, so this press closes the row and
                        // does nothing else.
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    if (touchedItem != null && !dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        // Resetting lastX here keeps the slop distance from being applied as a
                        // jump in the first scroll step.
                        lastX = e.getX();
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Returning true from here on sends the following events to onTouchEvent
                    // instead of the row's children.
                    return dragging;
                default:
                    return dragging;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (!dragging || touchedItem == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A finger moving left gives a positive dx, which scrolls the content left and
                    // shows more menu.
                    touchedItem.scrollMenu((int) (lastX - e.getX()));
                    lastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Released past half the menu it opens, otherwise it closes.
                    if (touchedItem.getScrollX() > touchedItem.getMenuWidth() / 2) {
                        touchedItem.open();
                    } else {
                        touchedItem.close();
                    }
                    // A row closed by the release, or one with no menus, is not recorded as open.
                    openItem = touchedItem.isOpen() ? touchedItem : null;
                    dragging = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private static SwipeItemLayout findSwipeItem(View view) {
            if (view instanceof SwipeItemLayout) {
                return (SwipeItemLayout) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    // Only the view itself and its direct children are searched.
                    if (group.getChildAt(i) instanceof SwipeItemLayout) {
                        return (SwipeItemLayout) group.getChildAt(i);
                    }
                }
            }
            return null;
        }
    }
}
