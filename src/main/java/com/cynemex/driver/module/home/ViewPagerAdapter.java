/*
 * Pager adapter that supplies the three main tabs, creating a new fragment for each position the
 * pager asks for: 0 MyFrg, 1 HomeFrg, 2 MoreFrg.
 */
package com.cynemex.driver.module.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cynemex.base.BaseFrg;
import com.cynemex.driver.module.more.MoreFrg;
import com.cynemex.driver.module.my.MyFrg;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        BaseFrg fragment;
        // Positions must match the tab order the pager expects; with getCount at 3, only 0 to 2
        // are requested.
        switch (position) {
            case 0:
                fragment = new MyFrg();
                break;
            case 1:
                fragment = new HomeFrg();
                break;
            case 2:
                fragment = new MoreFrg();
                break;
            default:
                // Any position outside 0 to 2 returns null.
                fragment = null;
                new Error("错误");
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // This count must stay equal to the number of cases in getItem.
        return 3;
    }
}
