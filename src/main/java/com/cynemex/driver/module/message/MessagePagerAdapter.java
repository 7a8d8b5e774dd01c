/*
 * Feeds a fixed list of fragments to a ViewPager: the page count is the list size and each
 * position returns the fragment at that index, so the list's order sets the page order.
 */
package com.cynemex.driver.module.message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MessagePagerAdapter extends FragmentPagerAdapter {


    private List<Fragment> fragments;

    @Override
    public int getCount() {
        return fragments.size();
    }

    public MessagePagerAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
