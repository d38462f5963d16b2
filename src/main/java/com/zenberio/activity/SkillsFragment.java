/*
 * Shows skill entries in a MyListView page by page, fetching each page through
 * SkillsManagerProcess and taking the results in the OnSkillsGainListener callbacks. When
 * scrolling stops on the last adapter row, the scroll listener asks for more entries for the
 * current tab, offline or online, and each tab keeps its own page counter. Whether that counter
 * advances, or the tab's cache is cleared and loading restarts at page 1, depends on mLoadStatus,
 * which setGridViewAdapter derives from each displayed response. onGainSuccess either chains a
 * follow-up request after a restart or replaces the list contents and refreshes the view.
 */
package com.zenberio.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zenberio.R;
import com.zenberio.analysis.bean.SkillsBean;
import com.zenberio.base.Constant;
import com.zenberio.processcomp.SkillsManagerProcess;
import com.zenberio.ui.MyListView;
import com.zenberio.ui.SkillsListAdapter;
import com.zenberio.utils.APNSet;

import java.util.ArrayList;

public class SkillsFragment extends Fragment implements SkillsManagerProcess.OnSkillsGainListener {

	private BaseActivity mActivity = null;

	private MyListView mListsView = null;

	private ArrayList<SkillsBean> mSkillLists = null;
	private SkillsListAdapter mSkillsAdapter = null;

	/**
	 * Pull-to-refresh callback: without a network it sets the list's state field to 3 and returns,
	 * and with a network it changes nothing here.
	 */
	private MyListView.OnRefreshListener mOnRefreshListener = new MyListView.OnRefreshListener() {
		@Override
		public void onRefresh() {

			if (!APNSet.isNetworkAvailable(getActivity())) {
				mListsView.state = 3;
				return;
			}
		}
	};

	private final static int SKILL_OFFLINE = 2;// 离线达人
	private final static int SKILL_ONLINE = 1;// 在线
	private final static int SEARCHTYPE = 3;// 精确搜索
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

					mOffPagePosition = mListsView.getFirstVisiblePosition();
					if (mLastVisibleIndex > 0
							&& mLastVisibleIndex == mSkillsAdapter.getCount() - 1) {
						// Example: with skillPage 3 and offLinePage 3 the toast shows and nothing
						// is requested, while skillPage 5 falls through to the load branch.
						if (offLinePage >= skillPage && skillPage != -1) {
							Toast.makeText(mActivity, "已加载完", Toast.LENGTH_SHORT)
									.show();
						} else {
							// -2 means the last shown response reported more pages than
							// mCurrentPage, so the tab counter advances: offLinePage 2 becomes 3
							// and page 3 is requested.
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

					mOnPagePosition = mListsView.getFirstVisiblePosition();
					if (mLastVisibleIndex > 0
							&& mLastVisibleIndex == mSkillsAdapter.getCount() - 1) {
						// Compares onLinePage, so the online tab's end-of-data
						// check follows the online counter.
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
			// 仅在列表顶部时允许下拉刷新
			if (mListsView.getFirstVisiblePosition() == 0) {
				mListsView.isRefreshable = true;
			} else {
				mListsView.isRefreshable = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// This is the index of the last on-screen row. For example, first 5 with 4 visible
			// gives 8, which counts as the end when the adapter holds 9 rows.
			mLastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		}
	};

	private SkillsManagerProcess mSkillsManagerProcess;
	/**
	 * Page count from the last displayed response, compared with the tab's page counter to detect
	 * the end. It stays -1 until the first response is shown, and that value turns the check off.
	 */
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
		mListsView = (MyListView) thisView.findViewById(R.id.skills_listview);
		// 下拉刷新
		mListsView.setonRefreshListener(mOnRefreshListener);
		mListsView.setOnScrollListener(onScrollListener);
		mListsView.setOnItemClickListener(listItemClick);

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

		// Sends mCurrentPage with the current filters and Constant coordinates, and every caller
		// here sets mCurrentPage just before calling; results come back through onGainSuccess.
		mSkillsManagerProcess.getSkillsMeaage(mCurrentCityID, mCategory,
				mCurrentSkillType, stext, mCurrentPage, mCurSelectType,
				mCurSex, mCurSelectBy, Constant.longitude, Constant.latitude);
	}

	@Override
	public void onGainSuccess(ArrayList<SkillsBean> result, int countPage) {
		// After a restart the page-1 response is not shown. Instead the tab counter advances, for
		// example onLinePage 1 becomes 2, the next page is requested and the flag is cleared.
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
			// Clearing before refilling means the list handed to the adapter holds only this
			// response's entries and does not accumulate them.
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
	 * Set only in setGridViewAdapter, to -1 or -2. It is 0 until then, so a scroll to the end
	 * requests nothing.
	 */
	private int mLoadStatus = 0;

	public void setGridViewAdapter(int countPage) {
		// Example: mCurrentPage 2 with countPage 5 gives -2, and when mCurrentPage equals
		// countPage the previous status is kept.
		if (countPage == -1) {
			mLoadStatus = -1;
		} else if (mCurrentPage < countPage) {
			mLoadStatus = -2;
		}
		if (mSkillsAdapter == null) {
			mSkillsAdapter = new SkillsListAdapter(mActivity, mSkillLists);
			mListsView.setAdapter(mSkillsAdapter);
		} else {
			mSkillsAdapter.notifyDataSetChanged();

			if (mCurrentSkillType == SKILL_OFFLINE) {
				mListsView.setSelection(mOffPagePosition);
			} else if (mCurrentSkillType == SKILL_ONLINE) {
				mListsView.setSelection(mOnPagePosition);
			}
		}
	}

	private int mLastVisibleIndex;

	private int mOffPagePosition;
	private int mOnPagePosition;

	private AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long arg3) {
		}
	};

}
