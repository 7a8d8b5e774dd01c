/*
 * Supplies the two payment pages for the QR pager: position 0 is a type-1 QrCodeFragment and
 * position 1 is a type-2 one. The pager calls getItem only when no fragment exists for a position.
 */
package com.cynemex.driver.module.mine;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class QrPagerAdapter extends FragmentPagerAdapter {
	private int ITEM_COUNT = 2;

	public QrPagerAdapter(FragmentManager fm) {
		super(fm);
	}


	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				return new QrCodeFragment(1);
			case 1:
				return new QrCodeFragment(2);
			default:
				return null;
		}
	}

	@Override
	public int getCount() {
		return ITEM_COUNT;
	}
}
