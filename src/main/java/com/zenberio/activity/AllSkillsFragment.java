/*
 * Shows a paged grid of skills fetched through LoadSkillsProcess, with pull-to-refresh, load-more
 * on scroll and a detail dialog for each item. The filter fields set by initParams or filter go
 * unchanged into every getSkills call. Changing them requests nothing; they take effect only at
 * the next getSkillList, isFirstLoad, refresh or scroll load. Each result reaches onGainSuccess,
 * which appends to mSkillLists and records the server's total count. That list is shared by the
 * adapter, the item-click lookup and the paging check, and onCreateView starts the first request
 * once the grid and listener are wired.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.bean.SkillsBean;
import com.zenberio.analysis.bean.SkillsList;
import com.zenberio.base.Constant;
import com.zenberio.processcomp.LoadSkillsProcess;
import com.zenberio.ui.SkillsListAdapter;
import com.zenberio.ui.widget.FreshGridView;
import com.zenberio.ui.widget.HDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AllSkillsFragment extends Fragment implements LoadSkillsProcess.OnSkillsGainListener, FreshGridView.OnRefreshListener {

	private BaseActivity mActivity = null;
	/**
	 * Backs the adapter and item clicks; a grid position indexes straight into this list.
	 */
	private ArrayList<SkillsBean> mSkillLists = null;

	private FreshGridView mFreshGridView;
	private LinearLayout fresh_head;
	private LoadSkillsProcess mLoadSkillsProcess;
	private SkillsListAdapter mSkillsAdapter = null;

	private int mCityId;
	private String mSearch = "";
	private int mType; // placeby typeby 跟服务器关联
	private String mCategory = "0";
	private int mSubcategory;
	private int mSelectType; // wantby 跟服务器关联
	private int mSex;
	private int mOrderBy; // arrayby 跟服务器关联
	private int mIndex;

	private String mCityName;

	/**
	 * Last visible grid position, updated on every scroll and read when scrolling stops.
	 */
	private int mLastVisibleIndex;
	/**
	 * Total item count from the last successful load; load-more stops once the list reaches it.
	 */
	private int mCurSubSkillCount;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Resetting the adapter to null makes the next successful load create a new adapter over
		// this list and attach it to the grid.
		mSkillLists = new ArrayList<SkillsBean>();
		mSkillsAdapter = null;

	}

	public void initParams(int cityId, String category, int subcategory, int type, String search, int index, int sekectType, int sex, int orderBy,
			double longitude, double latitude) {
		this.mCityId = cityId;
		this.mCategory = category;
		this.mSubcategory = subcategory;
		this.mType = type;
		this.mIndex = index;
		this.mSelectType = sekectType;
		this.mSex = sex;
		this.mOrderBy = orderBy;
		this.mSearch = search;
	}

	/**
	 * 筛选更新
	 * 
	 * @param placeBy
	 *            位置
	 * @param wantBy
	 *            想要
	 * @param arrayBy
	 *            排序
	 */
	public void filter(int cityId, int arrayBy, int placeBy, int wantBy, String cityName) {
		this.mCityId = cityId;
		this.mType = placeBy;
		this.mCityName = cityName;
		// wantBy sets two request fields at once: 0 gives select type 0 and sex 0, 1 sets the free
		// flag, 2 gives sex 2 and 3 gives sex 1; any other value keeps the previous select type
		// and sex.
		switch (wantBy) {
		case 0:
			mSelectType = 0;
			mSex = 0;
			break;
		case 1:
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
			break;
		}
		mOrderBy = arrayBy;
	}

	/**
	 * Builds a three-part label joined by "-": the place from mType, then either the free tag or
	 * the sex from mSex, then the sort order from mOrderBy. Unknown codes fall back to the city
	 * name, the all-sex tag and the recommended sort, so mType 3, mSelectType 0, mSex 1, mOrderBy
	 * 2 gives "附近-男-时间排序".
	 */
	public String getFilterInfo() {
		String filterInfo = "";
		switch (mType) {
		case 1:
			filterInfo += "全国-";
			break;
		case 2:
			filterInfo += mCityName + "-";
			break;
		case 3:
			filterInfo += "附近-";
			break;
		default:
			filterInfo += mCityName + "-";
			break;
		}
		// A free selection replaces the sex part entirely.
		if (mSelectType == 1) {
			filterInfo += "免费-";
		} else {
			switch (mSex) {
			case 0:
				filterInfo += "全部-";
				break;
			case 1:
				filterInfo += "男-";
				break;
			case 2:
				filterInfo += "女-";
				break;
			default:
				filterInfo += "全部-";
				break;
			}
		}
		switch (mOrderBy) {
		case 1:
			filterInfo += "推荐排序";
			break;
		case 2:
			filterInfo += "时间排序";
			break;
		case 3:
			filterInfo += "距离排序";
			break;
		case 4:
			filterInfo += "交易排序";
			break;
		default:
			filterInfo += "推荐排序";
			break;
		}
		return filterInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (BaseActivity) getActivity();

		View thisView = (View) getLayoutInflater(savedInstanceState).inflate(R.layout.skills_frist_layout, null);

		mFreshGridView = (FreshGridView) thisView.findViewById(R.id.freshgridhview);
		mFreshGridView.setonRefreshListener(this);
		mFreshGridView.setOnScrollListener(mOnScrollListener);
		mFreshGridView.setOnItemClickListener(mListItemClick);

		fresh_head = (LinearLayout) thisView.findViewById(R.id.grid_head);
		// The grid's own view is added into the header container with layout weight 17 rather than
		// coming from the inflated layout.
		android.widget.LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
		fresh_head.addView(mFreshGridView.getView(), p);
		mFreshGridView.setHorizontalSpacing(4);
		mFreshGridView.setVerticalSpacing(4);

		initSkillsProcess();

		return thisView;
	}
	
	/**
	 * Needs mActivity set, since the process takes its network executor from the activity; the
	 * listener is attached before the first request so that request's result is delivered here.
	 */
	private void initSkillsProcess() {
		mLoadSkillsProcess = new LoadSkillsProcess(mActivity);
		mLoadSkillsProcess.setExecutor(mActivity.getNetworkExecutor());
		mLoadSkillsProcess.setOnSkillsGainListener(this);
		getSkillList();
	}

	private AdapterView.OnItemClickListener mListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
			showSkillDetailDialog(mSkillLists.get(position));
		}
	};

	/**
	 * The dialog is shown before its fields are filled; online 1 or 2 shows the green light, 3 the
	 * gray one, and any other value leaves the layout's defaults.
	 */
	private void showSkillDetailDialog(final SkillsBean skillsBean) {
		LayoutInflater mInflater = mActivity.getLayoutInflater();
		View view = mInflater.inflate(R.layout.skill_detail_dialog, null);
		final HDialog hdialog = new HDialog(mActivity, R.style.detail_dialog);
		hdialog.setContentView(view);

		hdialog.show();

		TextView nameTV = (TextView) view.findViewById(R.id.sdialog_name);
		nameTV.setText(skillsBean.name);
		TextView typeTV = (TextView) view.findViewById(R.id.sdialog_type);
		typeTV.setText(skillsBean.price);
		TextView showdetailTV = (TextView) view.findViewById(R.id.sdialog_showdetail);
		showdetailTV.setText(skillsBean.detail);
		ImageView onLineIV = (ImageView) view.findViewById(R.id.sdialog_isonline_iv);
		TextView statusTV = (TextView) view.findViewById(R.id.sdialog_isonline_tv);

		if (skillsBean.online == 1 || skillsBean.online == 2) {
			onLineIV.setImageResource(R.drawable.green_light);
			statusTV.setText("在线");
		} else if (skillsBean.online == 3) {
			onLineIV.setImageResource(R.drawable.gray_light);
			statusTV.setText("离线");
		}

		view.findViewById(R.id.sdialog_getdetail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through mActivity.startActivity, so BaseActivity's slide transition
				// applies; the skill id travels as the "id" extra.
				MobclickAgent.onEvent(getActivity(), "skills_list_skills_details_event");
				hdialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("id", skillsBean.id);
				intent.setClass(mActivity, SkillsInfoActivity.class);
				mActivity.startActivity(intent);
			}
		});

		view.findViewById(R.id.sdialog_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hdialog.dismiss();
			}
		});
	}

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only when scrolling stops with the adapter's last position visible; the
			// mLastVisibleIndex > 0 test excludes a grid whose last visible position is 0.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastVisibleIndex > 0 && mLastVisibleIndex == mSkillsAdapter.getCount() - 1) {
				if (mSkillLists.size() < mCurSubSkillCount) {
					// The page index comes from how many items are already held: with 48 loaded it
					// is 48 / 24 + 1 = 3, and with 50 loaded it is still 3.
					mLoadSkillsProcess.getSkills(mCityId, mCategory, mSubcategory, mType, mSearch, mSkillLists.size() / 24 + 1, mSelectType, mSex, mOrderBy,
							Constant.longitude, Constant.latitude);
				} else
					Toast.makeText(mActivity, "当前技能已加载完", Toast.LENGTH_SHORT).show();
			}
			// Pull-to-refresh is enabled only while the first grid item is at the top.
			if (mFreshGridView.getFirstVisiblePosition() == 0) {
				mFreshGridView.isRefreshable = true;
			} else {
				mFreshGridView.isRefreshable = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			mLastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		}

	};

	@Override
	public void onRefresh() {
		// Clearing first means the refreshed page replaces the old items instead of being appended
		// to them; the request uses mIndex, the starting page, not the next one.
		mSkillLists.clear();
		mFreshGridView.onRefreshComplete();
		getSkillList();
	}

	@Override
	public void onGainFailure(int result) {
		// Result code 2 is reported as a load failure; every other code is shown as an empty
		// result.
		if (2 == result) {
			Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mActivity, "加载数据为空", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGainSuccess(SkillsList result) {
		// Items are appended, so page loads accumulate and only a refresh or clearSkill empties
		// the list.
		for (SkillsBean skillsBean : result.skillsList) {
			mSkillLists.add(skillsBean);
		}
		mCurSubSkillCount = result.totalCount;
		// The adapter is created on the first success and after that only notified, since it holds
		// this same list.
		if (mSkillsAdapter == null) {
			mSkillsAdapter = new SkillsListAdapter(mActivity, mSkillLists);
			mFreshGridView.setAdapter(mSkillsAdapter);
		} else {
			mSkillsAdapter.notifyDataSetChanged();
		}
	}
	
	public void clearSkill(){
		if (mSkillLists != null){
			mSkillLists.clear();
			DLog.e("clearSkill()", "clearSkill()");
		}
	}

	/**
	 * Requests the starting page only when the list is empty, so calling it after data has loaded
	 * does nothing.
	 */
	public void isFirstLoad() {
		if (mSkillLists.isEmpty()) {
			mLoadSkillsProcess.getSkills(mCityId, mCategory, mSubcategory, mType, mSearch, mIndex, mSelectType, mSex, mOrderBy, Constant.longitude,
					Constant.latitude);
		}
	}

	/**
	 * Requests the starting page mIndex with the current filter whatever is already loaded, and
	 * its results are appended.
	 */
	public void getSkillList() {
		mLoadSkillsProcess.getSkills(mCityId, mCategory, mSubcategory, mType, mSearch, mIndex, mSelectType, mSex, mOrderBy, Constant.longitude,
				Constant.latitude);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
