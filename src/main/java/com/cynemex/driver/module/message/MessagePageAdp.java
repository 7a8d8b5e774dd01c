/*
 * Serves a caller-supplied list of fragments as pager pages: the page at a position is the list
 * entry at that index, and the page count is the list size.
 */
package com.cynemex.driver.module.message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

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
