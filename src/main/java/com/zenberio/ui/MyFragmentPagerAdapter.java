package com.zenberio.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shows the given fragments as the pages of the given pager, and attaches itself to it as adapter
 * and page listener. Each fragment is added to the FragmentManager once and its view is put into
 * the pager; the list is shared with the caller, so after it is refilled with new fragments
 * notifyDataSetChanged swaps the pages.
 */
public class MyFragmentPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	private FragmentManager mFragmentManager;
	private ViewPager mViewPager;
	private ArrayList<Fragment> mFragments;
	private OnExtraPageChangeListener mExtraPageChangeListener;

	public MyFragmentPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager,
			ArrayList<Fragment> fragments) {
		mFragmentManager = fragmentManager;
		mViewPager = viewPager;
		mFragments = fragments;
		// The fields are assigned first because setAdapter may call getCount right away.
		mViewPager.setAdapter(this);
		// Replaces any page listener already on the pager; use OnExtraPageChangeListener to
		// receive the events.
		mViewPager.setOnPageChangeListener(this);
	}

	public void setOnExtraPageChangeListener(OnExtraPageChangeListener listener) {
		mExtraPageChangeListener = listener;
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = mFragments.get(position);
		if (!fragment.isAdded()) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			// Added without a container, so the fragment's view is not placed by the manager; it
			// is put into the pager below.
			ft.add(fragment, null);
			// commitAllowingStateLoss lets this run after the state has been saved; such an add is
			// not kept in the saved state.
			ft.commitAllowingStateLoss();
			// The fragment's view is needed now, so the add is not left for later.
			mFragmentManager.executePendingTransactions();
		}
		// Each fragment must create a view in onCreateView, since its view is used directly here.
		View view = fragment.getView();
		// Only a view without a parent is added; adding a view that already has one throws.
		if (view.getParent() == null) {
			container.addView(view);
		}
		// The fragment itself is the page key, matched by isViewFromObject and getItemPosition.
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		container.removeView(fragment.getView());
		// Fragments still in the list stay added and keep their state; only those dropped from the
		// list are removed.
		if (!mFragments.contains(fragment)) {
			mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public int getItemPosition(Object object) {
		int position = mFragments.indexOf(object);
		// A fragment no longer in the list reports POSITION_NONE, so notifyDataSetChanged destroys
		// its page.
		return position < 0 ? POSITION_NONE : position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mExtraPageChangeListener != null) {
			mExtraPageChangeListener.onExtraPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (mExtraPageChangeListener != null) {
			mExtraPageChangeListener.onExtraPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mExtraPageChangeListener != null) {
			mExtraPageChangeListener.onExtraPageScrollStateChanged(state);
		}
	}

	/**
	 * Page events passed on from the pager; override the ones needed.
	 */
	public static class OnExtraPageChangeListener {
		public void onExtraPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onExtraPageSelected(int position) {
		}

		public void onExtraPageScrollStateChanged(int state) {
		}
	}
}
