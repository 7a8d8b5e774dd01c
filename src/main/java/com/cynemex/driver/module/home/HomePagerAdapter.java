/*
 * Supplies a list of fragments and titles to a view pager; updateData replaces both and asks the
 * pager to refresh.
 */
package com.cynemex.driver.module.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter{
    List<Fragment> fragments;
    String[] titles;


    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public HomePagerAdapter(FragmentManager supportFragmentManager, List<Fragment> fragments,String[] titles) {
        super(supportFragmentManager);
        this.fragments=fragments;
        this.titles=titles;

    }


    @Override
    public int getCount() {
        // The one-argument constructor leaves fragments null, so the pager then has zero pages.
        return fragments == null ? 0: fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end falls back to the first fragment.
        return  position <fragments.size()?fragments.get(position) :fragments.get(0);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(titles !=null&& titles.length>0) {
            return titles[position];
        }
         return null;
    }

    public void updateData(String[] titles,List<Fragment> fragments){
        this.titles=titles;
        this.fragments=fragments;
        notifyDataSetChanged();
    }
}
