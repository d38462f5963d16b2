package com.zenberio.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Holds the fragment instances in a fixed list, so the pager shows these same objects and the
 * key handler can cast and call them.
 */
public class ReviewPagerAdapter extends FragmentPagerAdapter {
	List<Fragment> list;

	public ReviewPagerAdapter(List<Fragment> list, FragmentManager fm) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int arg0) {
		// Returns the stored instance; FragmentPagerAdapter asks only when its manager has no
		// fragment for the position yet.
		return list.get(arg0);
	}

	@Override
	public int getCount() {
		return list.size();
	}

}
