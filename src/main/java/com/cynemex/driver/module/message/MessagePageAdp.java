package com.cynemex.driver.module.message;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Serves a fixed, prebuilt fragment list, where list order sets each page's position.
 */
public class MessagePageAdp extends FragmentPagerAdapter {

    private List<Fragment> pages;

    public MessagePageAdp(FragmentManager fm, List<Fragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
