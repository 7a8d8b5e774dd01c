/*
 * Feeds a ViewPager from a list of prebuilt page views. Each view is added to the container when
 * the pager asks for it and removed when the pager discards it, and the view itself serves as the
 * page key.
 */
package com.cynemex.driver.module.withdrawals;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WithdrawPagerAdapter extends PagerAdapter {
    private List<View> pages=new ArrayList<View>();

    /**
     * The list is stored as given, so it is the same list the caller keeps, and its size is the
     * page count.
     */
    public WithdrawPagerAdapter(List<View> pages){
        this.pages=pages;
    }
    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The returned key is the view itself, which is why isViewFromObject can compare by
        // identity.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in the list after removal. If the page comes back, the same instance is
        // re-added with any text already entered.
        container.removeView(pages.get(position));
        super.destroyItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view==o;
    }


}
