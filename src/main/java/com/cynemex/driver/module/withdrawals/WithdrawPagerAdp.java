/*
 * Pager adapter over a fixed, caller-supplied list of page views. Each page is the view itself: it
 * is added to the container when instantiated and removed when destroyed, and the view also serves
 * as the page key.
 */
package com.cynemex.driver.module.withdrawals;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class WithdrawPagerAdp extends PagerAdapter {

    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy.
     */
    private List<View> views = new ArrayList<>();
    public WithdrawPagerAdp(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));//删除页卡
        super.destroyItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {  //这个方法用来判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是 同一个
        return view == object;
    }
}
