/*
 * Shows a paged list of skills filtered by city, category, scope, sex, price and sort order.
 * Callers set the criteria through initParams or filter, and creating the view issues a preload
 * through LoadSkillsProcess. Results come back through onGainSuccess, which appends them to
 * mSkillLists and creates the adapter on the first success. Scrolling to the end requests the next
 * page, pull-to-refresh clears the list and reloads, and each completion path sets the list view's
 * state to 3. A tapped row opens SkillsInfoActivity with the skill's id.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.bean.SkillsBean;
import com.zenberio.analysis.bean.SkillsList;
import com.zenberio.base.Constant;
import com.zenberio.processcomp.LoadSkillsProcess;
import com.zenberio.ui.MyListView;
import com.zenberio.ui.SubSkillsListAdapter;
import com.zenberio.utils.APNSet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SubSkillsFragment extends Fragment implements
		LoadSkillsProcess.OnSkillsGainListener {

	private BaseActivity mActivity = null;
	private MyListView mListsView = null;
	private ArrayList<SkillsBean> mSkillLists = null;
	private SubSkillsListAdapter mSubSkillsAdapter = null;

	private LoadSkillsProcess mLoadSkillsProcess;// 加载技能信息

	private int mCityId;
	private String mCategory;
	private int mSubcategory;
	private int mType;
	private String mSearch;
	private int mIndex;
	private int mSelectType;
	private int mSex;
	private int mOrderBy;
	private String mCityName;

	private int mCurSubSkillCount = 0;// 当前技能总数
	private int mLastVisibleIndex = 0;

	/**
	 * These defaults keep the string criteria non-null when a request is made before initParams.
	 */
	public SubSkillsFragment() {
		mSearch = "";
		mCategory = "0";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DLog.e("skillsFragment", "onDesroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		DLog.e("skillsFragment", "onDesroyView");
		// Clearing the list here means a recreated view starts empty, and the preload in
		// onCreateView fills it again.
		this.clearSkill();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSkillLists = new ArrayList<SkillsBean>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = (BaseActivity) getActivity();
		View thisView = getLayoutInflater(savedInstanceState).inflate(
				R.layout.skills_layout, null);
		mListsView = (MyListView) thisView.findViewById(R.id.skills_listview);
		mListsView.setonRefreshListener(mOnRefreshListener);
		mListsView.setOnScrollListener(onScrollListener);
		mListsView.setOnItemClickListener(listItemClick);
		// Before the first success the adapter is null; it is created in onGainSuccess.
		if (mSubSkillsAdapter != null) {
			mListsView.setAdapter(mSubSkillsAdapter);
		}
		initSkillsProcess();
		return thisView;
	}

	private void initSkillsProcess() {
		mLoadSkillsProcess = new LoadSkillsProcess(mActivity);
		mLoadSkillsProcess.setExecutor(mActivity.getNetworkExecutor());
		mLoadSkillsProcess.setOnSkillsGainListener(this);
		mLoadSkillsProcess
				.getPrestrainSkills(mCityId, mCategory, mSubcategory, mType,
						mSearch, mIndex, mSelectType, mSex, mOrderBy,
						Constant.longitude, Constant.latitude);
		DLog.e("initSkillsProcess", "initSkillsProcess");
	}

	private AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long arg3) {
			MobclickAgent.onEvent(getActivity(),
					"skills_list_skills_details_event");
			SkillsBean bean = (SkillsBean) ((Adapter) parent.getAdapter())
					.getItem(position);
			Intent intent = new Intent();
			// The item's id is passed under the key "id" for the detail screen.
			intent.putExtra("id", bean.id);
			intent.setClass(mActivity, SkillsInfoActivity.class);
			mActivity.startActivity(intent);
		}
	};

	/** 下拉刷新listener **/
	private MyListView.OnRefreshListener mOnRefreshListener = new MyListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (!APNSet.isNetworkAvailable(getActivity())) {
				// With no network, the list is not cleared and the view gets the same state value
				// as after a load.
				mListsView.state = 3;
			} else {
				mSkillLists.clear();
				if (mSubSkillsAdapter != null) {
					mSubSkillsAdapter.notifyDataSetChanged();
				}
				getSkillList();
			}

		}
	};

	public void initParams(int cityId, String mCategory, int subcategory,
			int type, String search, int index, int sekectType, int sex,
			int orderBy, double longitude, double latitude) {
		DLog.e("initParams", "initParams");
		mCityId = cityId;
		this.mCategory = mCategory;
		mSubcategory = subcategory;
		mType = type;
		mIndex = index;
		mSelectType = sekectType;
		mSex = sex;
		mOrderBy = orderBy;
		mSearch = search;

	}

	public void filter(int cityId, int arrayBy, int placeBy, int wantBy,
			String cityName) {
		mCityId = cityId;
		mType = placeBy;
		mCityName = cityName;
		// wantBy 1 means free only (mSelectType 1); 2 sets mSex to 2; 3 sets mSex to 1; 0 and any
		// other value reset both filters.
		switch (wantBy) {
		case 0: // 全部
			mSelectType = 0;
			mSex = 0;
			break;

		case 1: // 免费
			mSelectType = 1;
			mSex = 0;
			break;
		case 2:
			mSelectType = 0;
			mSex = 2;
			break;
		case 3:
			mSelectType = 0;
			mSex = 1;
			break;
		default:
			mSelectType = 0;
			mSex = 0;
			break;
		}
		mOrderBy = arrayBy;
	}

	/**
	 * Builds a label of scope, audience and sort order joined by dashes; for example, mType 3,
	 * mSelectType 0, mSex 1 and mOrderBy 2 give "附近-男-时间排序".
	 */
	public String getFilterInfo() {
		String str = "";
		switch (mType) {
		case 1:
			str += "全国-";
			break;
		case 2:
			str += mCityName + "-";
			break;
		case 3:
			str += "附近-";
			break;
		default:
			str += mCityName + "-";
			break;
		}

		// The free filter takes precedence, so the sex label is skipped when mSelectType is 1.
		if (mSelectType == 1) {
			str += "免费-";
		} else {
			switch (mSex) {
			case 0:
				str += "全部-";
				break;
			case 1:
				str += "男-";
				break;
			case 2:
				str += "女-";
				break;
			default:
				str += "全部-";
				break;
			}
		}

		switch (mOrderBy) {
		case 1:
			str += "推荐排序";
			break;
		case 2:
			str += "时间排序";
			break;
		case 3:
			str += "距离排序";
			break;
		case 4:
			str += "交易排序";
			break;
		default:
			str += "推荐排序";
			break;
		}

		return str;
	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only when scrolling stops with the last visible position equal to the
			// adapter's count; for example, first 10 plus 15 visible gives 24, which matches 24
			// loaded items.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& mLastVisibleIndex > 0
					&& mLastVisibleIndex == mSubSkillsAdapter.getCount()) {
				DLog.e("mSkillLists.size()", "" + mSkillLists.size());
				DLog.e("mCurSubSkillCount", "" + mCurSubSkillCount);
				// mCurSubSkillCount is the server total from the last success, so more pages are
				// requested only while fewer items are held; with 48 loaded the page is 48/24+1 =
				// 3.
				if (mSkillLists.size() < mCurSubSkillCount) {
					// 每页24条，计算下一页页码
					mLoadSkillsProcess.getSkills(mCityId, mCategory,
							mSubcategory, mType, mSearch, mSkillLists.size()
									/ 24 + 1,
							mSelectType, mSex, mOrderBy, Constant.longitude,
							Constant.latitude);
				} else {
					Toast.makeText(mActivity, "当前技能已加载完", Toast.LENGTH_SHORT)
							.show();
				}
			}
			// Pull-to-refresh is enabled only while the top row is visible.
			if (mListsView.getFirstVisiblePosition() == 0) {
				mListsView.isRefreshable = true;
			} else {
				mListsView.isRefreshable = false;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			mLastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		}
	};

	@Override
	public void onGainSuccess(SkillsList result) {
		// Results are appended rather than replacing the list, which is how paging accumulates;
		// refresh clears first.
		for (SkillsBean bean : result.skillsList) {
			mSkillLists.add(bean);
		}
		if (mSubSkillsAdapter == null) {
			mSubSkillsAdapter = new SubSkillsListAdapter(mActivity, mSkillLists);
			mListsView.setAdapter(mSubSkillsAdapter);
		} else {
			mSubSkillsAdapter.notifyDataSetChanged();
		}
		// Updates the total that the scroll listener compares against.
		mCurSubSkillCount = result.totalCount;
		mListsView.state = 3;
	}

	@Override
	public void onGainFailure(int result) {
		// Code 2 reports a load failure; any other code is shown as empty data.
		if (2 == result) {
			Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mActivity, "加载数据为空", Toast.LENGTH_SHORT).show();
		}
		mListsView.state = 3;
	}

	public void clearSkill() {
		if (mSkillLists != null) {
			mSkillLists.clear();
			DLog.e("clearSkill()", "clearSkill()");
		}
	}

	public void isFirstLoad() {
		// Loads only when nothing is held yet, so repeated calls after data arrives do not add
		// duplicates.
		if (mSkillLists != null && mSkillLists.isEmpty()) {
			mLoadSkillsProcess.getSkills(mCityId, mCategory, mSubcategory,
					mType, mSearch, mIndex, mSelectType, mSex, mOrderBy,
					Constant.longitude, Constant.latitude);
		}
	}

	/**
	 * Requests page mIndex without clearing, so callers clear first when replacing results.
	 */
	public void getSkillList() {
		mLoadSkillsProcess.getSkills(mCityId, mCategory, mSubcategory, mType,
				mSearch, mIndex, mSelectType, mSex, mOrderBy,
				Constant.longitude, Constant.latitude);
	}

}
