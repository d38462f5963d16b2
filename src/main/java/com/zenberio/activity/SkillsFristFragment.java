/*
 * Presents skill entries in a FreshGridView with paged loading through SkillsManagerProcess, and
 * the fragment itself receives both load results and pull-to-refresh events. Scroll state changes
 * drive paging. An idle stop on the adapter's final row either requests the next page of the
 * active tab, or clears that tab's cache and reloads from page 1, depending on mLoadStatus.
 * setGridViewAdapter sets mLoadStatus from each shown response's page count and builds or
 * refreshes the adapter. onGainSuccess decides whether a response is shown or only triggers the
 * next request.
 */
package com.zenberio.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenberio.R;
import com.zenberio.analysis.bean.SkillsBean;
import com.zenberio.base.Constant;
import com.zenberio.processcomp.SkillsManagerProcess;
import com.zenberio.ui.SkillsListAdapter;
import com.zenberio.ui.widget.FreshGridView;

import java.util.ArrayList;

/**
 * 技能fragment .
 */

public class SkillsFristFragment extends Fragment implements
		SkillsManagerProcess.OnSkillsGainListener, FreshGridView.OnRefreshListener {

	private BaseActivity mActivity = null;
	private FreshGridView mFreshGridView = null;

	private ArrayList<SkillsBean> mSkillLists = null;
	private SkillsListAdapter mSkillsAdapter = null;

	private final static int SKILL_OFFLINE = 2;// 离线达人
	private final static int SKILL_ONLINE = 1;// 在线
	private final static int SEARCHTYPE = 3;// 精确搜索

	/**
	 * Picks the branch of the scroll handler and the position restored in setGridViewAdapter;
	 * values other than 1 and 2 get neither.
	 */
	private int mCurrentSkillType = SKILL_OFFLINE;// 当前用户选中的技能页面.
	private int offLinePage = 1;
	private int onLinePage = 1;
	private int nearLinePage = 1;
	private int nearCountPage = 1;
	private int mCurrentCityID = 0;
	private int mCurrentPage = 1;
	private String mCategory = "0";
	private int mCurSelectType = 0;
	private int mCurSelectBy = 1;
	private int mCurSex = 0;
	private String stext = "";// 搜索关键词

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

				// 离线达人
				if (mCurrentSkillType == SKILL_OFFLINE) {

					mOffPagePosition = mFreshGridView.getFirstVisiblePosition();
					if (mLastVisibleIndex > 0
							&& mLastVisibleIndex == mSkillsAdapter.getCount() - 1) {
						// skillPage stays -1 until a response is shown, which turns this end check
						// off. Once it holds, say, 4, offLinePage 4 shows the toast instead of
						// loading.
						if (offLinePage >= skillPage && skillPage != -1) {
							Toast.makeText(mActivity, "已加载完", Toast.LENGTH_SHORT)
									.show();
						} else {
							// -2 is set when the shown response had more pages than mCurrentPage,
							// so the counter moves forward, for example from 1 to 2, and that page
							// is requested.
							if (mLoadStatus == -2) {
								offLinePage++;
								mCurrentPage = offLinePage;
								loadMoreSkillsFromNet();
							} else if (mLoadStatus == -1) {
								mSkillsManagerProcess
										.clearOneTabMenory(mCurrentSkillType);
								mCurrentPage = 1;
								loadMoreSkillsFromNet();
								loadSecondOFFPage = true;
							}
						}
					}
					// 在线达人
				} else if (mCurrentSkillType == SKILL_ONLINE) {

					mOnPagePosition = mFreshGridView.getFirstVisiblePosition();
					if (mLastVisibleIndex > 0
							&& mLastVisibleIndex == mSkillsAdapter.getCount() - 1) {
						// Uses the online tab's own page counter for the end check.
						if (onLinePage >= skillPage && skillPage != -1) {
							Toast.makeText(mActivity, "已加载完", Toast.LENGTH_SHORT)
									.show();
						} else {
							if (mLoadStatus == -2) {
								onLinePage++;
								mCurrentPage = onLinePage;
								loadMoreSkillsFromNet();
							} else if (mLoadStatus == -1) {
								mSkillsManagerProcess
										.clearOneTabMenory(mCurrentSkillType);
								mCurrentPage = 1;
								loadMoreSkillsFromNet();
								loadSecondONPage = true;
							}
						}
					}
				}
			}
			// 仅在顶部时允许下拉刷新
			if (mFreshGridView.getFirstVisiblePosition() == 0) {
				mFreshGridView.isRefreshable = true;
			} else {
				mFreshGridView.isRefreshable = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Last on-screen position: with firstVisibleItem 10 and 6 visible it is 15, which is
			// the final row when the adapter holds 16.
			mLastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		}
	};

	private SkillsManagerProcess mSkillsManagerProcess;
	private int skillPage = -1;
	private boolean loadSecondOFFPage = false;

	private boolean loadSecondONPage = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mSkillLists = new ArrayList<SkillsBean>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 这里应该传递activity上下文.
		mActivity = (BaseActivity) getActivity();
		View thisView = (View) getLayoutInflater(savedInstanceState).inflate(
				R.layout.skills_layout, null);
		mFreshGridView = (FreshGridView) thisView
				.findViewById(R.id.freshgridhview);
		// The fragment registers itself, so pull-to-refresh reaches onRefresh below, whose body is
		// empty.
		mFreshGridView.setonRefreshListener(this);
		mFreshGridView.setOnScrollListener(onScrollListener);
		mFreshGridView.setOnItemClickListener(listItemClick);

		// 实例化一个加载进程.
		initSkillsProcess();

		return thisView;
	}

	private void initSkillsProcess() {
		mSkillsManagerProcess = new SkillsManagerProcess(mActivity);
		mSkillsManagerProcess.setExecutor(mActivity.getNetworkExecutor());
		mSkillsManagerProcess.setOnSkillsGainListener(this);
	}

	public void loadMoreSkillsFromNet() {

		// The page sent is mCurrentPage, which every caller here sets just before calling; the
		// filters and Constant.longitude and latitude go along unchanged.
		mSkillsManagerProcess.getSkillsMeaage(mCurrentCityID, mCategory,
				mCurrentSkillType, stext, mCurrentPage, mCurSelectType,
				mCurSex, mCurSelectBy, Constant.longitude, Constant.latitude);
	}

	@Override
	public void onGainSuccess(ArrayList<SkillsBean> result, int countPage) {
		// A response to a restart is not displayed. The counter advances, for example offLinePage
		// 1 to 2, the next page is requested and the flag is cleared.
		if (loadSecondOFFPage) {
			offLinePage++;
			mCurrentPage = offLinePage;
			loadMoreSkillsFromNet();
			loadSecondOFFPage = false;
		} else if (loadSecondONPage) {
			onLinePage++;
			mCurrentPage = onLinePage;
			loadMoreSkillsFromNet();
			loadSecondONPage = false;
		} else {
			// Replaces rather than appends, so the list given to the adapter holds only this
			// response's entries.
			mSkillLists.clear();

			for (SkillsBean skillsBean : result) {
				mSkillLists.add(skillsBean);
			}

			setGridViewAdapter(countPage);

			skillPage = countPage;
		}
	}

	@Override
	public void onGainFailure(int result) {
	}

	@Override
	public void onNoData() {

	}

	/**
	 * 0 until setGridViewAdapter first runs, so an early scroll to the end loads nothing.
	 */
	private int mLoadStatus = 0;

	public void setGridViewAdapter(int countPage) {
		// With mCurrentPage 3 and countPage 3 neither branch runs, and the earlier status is kept.
		if (countPage == -1) {
			mLoadStatus = -1;
		} else if (mCurrentPage < countPage) {
			mLoadStatus = -2;
		}
		// The first shown response creates the adapter; later ones notify it and jump back to the
		// active tab's saved first visible position.
		if (mSkillsAdapter == null) {
			mSkillsAdapter = new SkillsListAdapter(mActivity, mSkillLists);
			mFreshGridView.setAdapter(mSkillsAdapter);
		} else {
			mSkillsAdapter.notifyDataSetChanged();

			if (mCurrentSkillType == SKILL_OFFLINE) {
				mFreshGridView.setSelection(mOffPagePosition);
			} else if (mCurrentSkillType == SKILL_ONLINE) {
				mFreshGridView.setSelection(mOnPagePosition);
			}
		}
	}

	private int mLastVisibleIndex;

	private int mOffPagePosition;
	private int mOnPagePosition;
	public static LinearLayout fresh_head;

	private AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long arg3) {
		}
	};

	@Override
	public void onRefresh() {
		
	}

}
