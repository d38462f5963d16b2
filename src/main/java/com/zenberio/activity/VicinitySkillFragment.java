/*
 * Shows a paged, pull-to-refresh list of skill entries near the device's location, filtered by
 * category, sort order and gender, above a rotating banner of campaign items. onCreate reads the
 * arguments and the saved sort and gender choices, onCreateView inflates and wires the widgets,
 * and onActivityCreated builds the filter lists and adapters, then either loads page 1 at the
 * coordinates stored in Constant or asks for a location first. Every list load goes through
 * getSkills, whose background task hands its result to onPostExecute; that method updates
 * skillList, the footer and the loading, fail and empty layouts based on pageIndex and a page size
 * of 24. The banner is fetched in onActivityCreated and then advanced by a Handler every five
 * seconds or by horizontal swipes.
 */
package com.zenberio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.SkillInfoListAnalysis;
import com.zenberio.analysis.bean.ActivityJumpBean;
import com.zenberio.analysis.bean.SkillInfo;
import com.zenberio.base.Constant;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.GetLocationProcess;
import com.zenberio.processcomp.GetLocationProcess.OnBaiduLocationListener;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.service.SessionServer;
import com.zenberio.ui.SkillListAdapter;
import com.zenberio.ui.VicinityFilterAdapter;
import com.zenberio.ui.widget.FootView;
import com.zenberio.ui.widget.FootView.LoadListener;
import com.zenberio.ui.widget.XListView;
import com.zenberio.ui.widget.XListView.IXListViewListener;
import com.zenberio.utils.HTimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 首页 玩学帮
 * 
 */
public class VicinitySkillFragment extends Fragment implements
		OnClickListener, OnBaiduLocationListener, IXListViewListener,
		LoadListener, OnItemClickListener, Runnable, OnTouchListener {

	/**
	 * Read from the "type" argument (default 0) and sent as the first request argument and to
	 * SkillListAdapter.
	 */
	private int type;
	/**
	 * Root view inflated in onCreateView; every findViewById lookup and the touch handling in
	 * onTouch go through it, so intiView and initFilter can only run after inflation.
	 */
	private View view;

	/**
	 * Loads banner images; its executor comes from the host activity cast to VicinityActivity in
	 * onActivityCreated, so the fragment must be attached to that activity type.
	 */
	private ImageLoadFactoryProcess mLoadFactoryProcess;

	// 筛选条件
	private LinearLayout categoryLayout, orderLayout, conditionLayout,
			categoryListLayout, orderListLayout, conditionListLayout,
			filterLayout;
	private ImageView categoryIconIv, orderIconIv, conditionIconIv,
			categoryArrowIv, orderArrowIv, conditionArrowIv, closeIv, bannerIv;
	private TextView categoryTielTv, orderTitleTv, conditionTitleTv;
	// list
	private XListView listView;
	private FootView footView;
	// 加载
	private RelativeLayout loadingLayout, loadFailLayout, noresourceLayout;

	// 排序，分类，筛选
	private ListView categoryMasterListLv, categoryChildListLv,
			orderSelectionLv, codritionListLv;
	// 筛选
	private VicinityFilterAdapter filterAdapter;
	private List<String> filterList = new ArrayList<String>();
	// 筛选数据
	List<String> categoryList;
	/**
	 * The positions in these lists are the values stored in orderType and conditionType and sent
	 * to the server, so the item order here fixes the request values.
	 */
	private List<String> orderList, conditionList;

	// 玩学帮的 列表
	private SkillListAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; a successful page 1 replaces its contents and later pages
	 * append to it.
	 */
	private List<SkillInfo> skillList;

	// condition
	private int masterCategory = 0;
	private int masterCategoryTemp = 0;
	/**
	 * Subcategory id sent with every request; it stays 0 until a category item is picked, then it
	 * is parsed from that entry's cId.
	 */
	private int categoryChild;
	/**
	 * The initializer is overwritten in onCreate by the saved sort index, which defaults to 0 when
	 * nothing was saved.
	 */
	private int orderType = 1;
	/**
	 * Index into conditionList, restored in onCreate from the saved gender choice (default 0, the
	 * first entry).
	 */
	private int conditionType = 0;
	/**
	 * Copied from each non-empty result and passed back with the next request; reset to 1 and 0
	 * whenever the list restarts at page 1 through refresh, order change or condition change.
	 */
	private int mVip = 1, mDistance = 0;
	// 页码
	private int pageIndex = 1;

	/**
	 * Name of the preferences file that holds the saved sort and gender indexes; the same string
	 * is also the key for the sort index.
	 */
	private static final String SORTING_PARAMS = "sortingParams";

	/**
	 * Opened in onCreate, so the get/save helpers at the end of the class only work from onCreate
	 * onward.
	 */
	private SharedPreferences mSharePreferences;

	/**
	 * Packs type and category into the arguments that onCreate reads back; without them category
	 * falls back to 1 there.
	 */
	static VicinitySkillFragment newInstance(int type, int category) {
		VicinitySkillFragment fragment = new VicinitySkillFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putInt("category", category);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Runs after onCreateView, so the widgets exist when initFilter and the title setters use
	 * them.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor((((VicinityActivity) getActivity()))
				.getSerialExecutor());
		// 初始化筛选条件
		initFilter();
		// The saved index was originally a click position in this same list, so it lies between 0
		// and 4; for example, a saved 2 shows the third label.
		orderTitleTv.setText(orderList.get(orderType));
		conditionTitleTv.setText(conditionList.get(conditionType));
		skillList = new ArrayList<SkillInfo>();
		mAdapter = new SkillListAdapter((BaseActivity) getActivity(), skillList,
				type);
		listView.setAdapter(mAdapter);
		categoryTielTv.setText("全部");
		// 已有定位则直接加载，否则先获取定位
		if (Constant.longitude > 0 && Constant.latitude > 0) {
			loadingLayout.setVisibility(View.VISIBLE);
			getSkills(type, masterCategory, categoryChild, conditionType,
					orderType, Constant.longitude, Constant.latitude, mVip,
					mDistance, pageIndex);
		} else {
			getLocation();
		}
		// The banner request is independent of the list load and is sent on the same executor that
		// getSkills uses.
		getActivityJump();
	}

	/**
	 * Runs before onCreateView, so the arguments and the saved preferences are ready before any
	 * widget is filled.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSharePreferences = getActivity().getSharedPreferences(SORTING_PARAMS,
				Context.MODE_PRIVATE);
		Bundle bundle = getArguments();
		type = bundle.getInt("type", 0);
		masterCategory = bundle.getInt("category", 1);
		orderType = getSortingParams();
		conditionType = getGenderParams();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the result is kept in view for all later lookups.
		view = inflater.inflate(R.layout.vicinity_skill_layout, null);
		intiView();

		return view;
	}

	/**
	 * 获取定位
	 */
	private GetLocationProcess mLocationPro;

	/**
	 * The location helper is created once and reused; results arrive through onReceiveLocation or
	 * onLocationFailure on this fragment.
	 */
	private void getLocation() {
		if (mLocationPro == null) {
			mLocationPro = new GetLocationProcess(
					ApplicationEx.getInstance(), this);
		}
		mLocationPro.requestMyLocation("noall");

	}

	/**
	 * Binds the filter headers, list, footer and status layouts, and routes their clicks to
	 * onClick. The banner and close button start hidden until getActivityJump returns items, and
	 * the loading layout starts visible.
	 */
	private void intiView() {
		// 大布局
		noresourceLayout = (RelativeLayout) view
				.findViewById(R.id.main_onresource_layout);
		listView = (XListView) view.findViewById(R.id.skill_list_lv);
		listView.setOnItemClickListener(this);
		categoryLayout = (LinearLayout) view.findViewById(R.id.category_layout);
		orderLayout = (LinearLayout) view.findViewById(R.id.order_layout);
		conditionLayout = (LinearLayout) view
				.findViewById(R.id.condition_layout);
		categoryIconIv = (ImageView) view.findViewById(R.id.category_iv);
		orderIconIv = (ImageView) view.findViewById(R.id.order_iv);
		conditionIconIv = (ImageView) view.findViewById(R.id.condition_iv);
		categoryArrowIv = (ImageView) view.findViewById(R.id.category_arrow_iv);
		orderArrowIv = (ImageView) view.findViewById(R.id.order_arrow_iv);
		conditionArrowIv = (ImageView) view
				.findViewById(R.id.condition_arrow_iv);
		categoryTielTv = (TextView) view.findViewById(R.id.category_title_tv);
		orderTitleTv = (TextView) view.findViewById(R.id.order_title_tv);
		conditionTitleTv = (TextView) view.findViewById(R.id.condition_title_tv);
		categoryListLayout = (LinearLayout) view
				.findViewById(R.id.category_list_layout);
		orderListLayout = (LinearLayout) view
				.findViewById(R.id.order_list_layout);
		conditionListLayout = (LinearLayout) view
				.findViewById(R.id.condition_list_layout);
		filterLayout = (LinearLayout) view.findViewById(R.id.filterLayout);
		closeIv = (ImageView) view.findViewById(R.id.close_iv);
		bannerIv = (ImageView) view.findViewById(R.id.banner_iv);
		closeIv.setVisibility(View.GONE);
		bannerIv.setVisibility(View.GONE);
		// The touch listener returns true for swipes, which stops the click for that gesture, so
		// only taps reach onClick.
		bannerIv.setOnTouchListener(this);
		closeIv.setOnClickListener(this);
		bannerIv.setOnClickListener(this);
		categoryLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		conditionLayout.setOnClickListener(this);
		// The footer's load callback startLoadSuccess requests the next page; onPostExecute
		// removes the footer after a short first page and adds it back after a full one.
		footView = new FootView(getActivity());
		footView.setBackgroundColor(getResources().getColor(R.color.white));
		footView.setOnLoadListener(this);
		listView.addFooterView(footView);
		// Pulling down calls onXLVRefresh through the listener set on the next line.
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		// 加载
		loadingLayout = (RelativeLayout) view
				.findViewById(R.id.main_loading_layout);
		loadFailLayout = (RelativeLayout) view
				.findViewById(R.id.main_load_fail_layout);
		loadFailLayout.setOnClickListener(this);
		// 筛选背景
		filterLayout.setOnClickListener(this);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Toggles one of three dropdown panels: 1 is category, 2 is order and any other value is
	 * condition. All headers are first reset to gray and all panels hidden, then the chosen panel
	 * is opened and highlighted, or everything is closed if it was already open. Calling it with
	 * titlePosition therefore closes whatever is showing.
	 */
	private void filterLayoutState(int position) {
		categoryIconIv
				.setImageResource(R.drawable.icon_category_gray);
		orderIconIv.setImageResource(R.drawable.icon_order_gray);
		conditionIconIv
				.setImageResource(R.drawable.icon_condition_gary);
		categoryArrowIv.setImageResource(R.drawable.icon_arrow_gary);
		orderArrowIv.setImageResource(R.drawable.icon_arrow_gary);
		conditionArrowIv.setImageResource(R.drawable.icon_arrow_gary);
		categoryTielTv.setTextColor(getResources().getColor(R.color.darkgray));
		orderTitleTv.setTextColor(getResources().getColor(R.color.darkgray));
		conditionTitleTv.setTextColor(getResources().getColor(R.color.darkgray));
		categoryListLayout.setVisibility(View.GONE);
		orderListLayout.setVisibility(View.GONE);
		conditionListLayout.setVisibility(View.GONE);
		// Example: with nothing open, tapping order passes 2 and 2 != 0, so the order panel opens
		// and titlePosition becomes 2; tapping order again closes the overlay and titlePosition
		// returns to 0.
		if (titlePosition == position) {
			filterLayout.setVisibility(View.GONE);
			titlePosition = 0;
		} else {
			filterLayout.setVisibility(View.VISIBLE);
			if (position == 1) {
				categoryListLayout.setVisibility(View.VISIBLE);
				categoryTielTv.setTextColor(getResources().getColor(
						R.color.cyan));
				categoryArrowIv
						.setImageResource(R.drawable.icon_arrow_green);
				categoryIconIv
						.setImageResource(R.drawable.icon_category_green);
			} else if (position == 2) {
				orderListLayout.setVisibility(View.VISIBLE);
				orderIconIv.setImageResource(R.drawable.icon_order_green);
				orderArrowIv.setImageResource(R.drawable.icon_arrow_green);
				orderTitleTv
						.setTextColor(getResources().getColor(R.color.cyan));

			} else {
				conditionListLayout.setVisibility(View.VISIBLE);
				conditionIconIv
						.setImageResource(R.drawable.icon_condition_green);
				conditionArrowIv
						.setImageResource(R.drawable.icon_arrow_green);
				conditionTitleTv.setTextColor(getResources().getColor(
						R.color.cyan));
			}
			titlePosition = position;
		}

	}

	/**
	 * 初始化筛选条件
	 */
	private void initFilter() {
		// Builds the fixed order and condition option lists; only the master category list is
		// filled later, in setFilterData.
		categoryMasterListLv = (ListView) view.findViewById(R.id.master_list_lv);
		categoryChildListLv = (ListView) view.findViewById(R.id.child_list_lv);
		orderSelectionLv = (ListView) view.findViewById(R.id.order_selection_lv);
		codritionListLv = (ListView) view
				.findViewById(R.id.condition_selection_lv);
		orderList = new ArrayList<String>();
		orderList.add("推荐排序");
		orderList.add("离我最近");
		orderList.add("人气最高");
		orderList.add("最新邀约");
		orderList.add("最新发布");
		VicinityFilterAdapter orderSelectionAdapter = new VicinityFilterAdapter(
				((BaseActivity) getActivity()), orderList,
				false, false, null, true);
		orderSelectionLv.setAdapter(orderSelectionAdapter);
		orderSelectionLv.setSelection(1);

		conditionList = new ArrayList<String>();
		conditionList.add("所有");
		conditionList.add("男生");
		conditionList.add("女生");
		VicinityFilterAdapter conditionAdapter = new VicinityFilterAdapter(
				((BaseActivity) getActivity()),
				conditionList, false, false, null, true);
		codritionListLv.setAdapter(conditionAdapter);
		// The master category list gets its listener in setFilterData, because its adapter is only
		// created there.
		categoryChildListLv.setOnItemClickListener(childItemClickListener);
		orderSelectionLv.setOnItemClickListener(orderItemClickListener);
		codritionListLv.setOnItemClickListener(conditionItemClickListener);
	}

	/**
	 * 设置分类数据
	 */
	private void setFilterData() {
		// An existing list with two or fewer entries is kept as it is; in every other case the
		// list and its adapter are rebuilt from the Constant category list for the current
		// masterCategory.
		if (categoryList != null && categoryList.size() <= 2) {
			return;
		}

		categoryList = new ArrayList<String>();
		List<String> categoryIconIdList = new ArrayList<String>();
		// One fixed entry precedes the per-category icon URLs, so this list holds one more item
		// than categoryList.
		categoryIconIdList.add("2130837783");
		// Values 1 to 4 select one of the four category lists in Constant; any other value leaves
		// categoryList empty.
		switch (masterCategory) {
		case 1:
			for (int i = 0; i < Constant.playCategoryList.size(); i++) {
				categoryList.add(Constant.playCategoryList.get(i).cName);
				categoryIconIdList.add(Constant.playCategoryList.get(i).cIconUrl);
			}
			break;
		case 2:
			for (int i = 0; i < Constant.studyCategoryList.size(); i++) {
				categoryList.add(Constant.studyCategoryList.get(i).cName);
				categoryIconIdList
						.add(Constant.studyCategoryList.get(i).cIconUrl);
			}
			break;
		case 3:
			for (int i = 0; i < Constant.helpCategoryList.size(); i++) {
				categoryList.add(Constant.helpCategoryList.get(i).cName);
				categoryIconIdList.add(Constant.helpCategoryList.get(i).cIconUrl);
			}
			break;
		case 4:
			for (int i = 0; i < Constant.businessCategoryList.size(); i++) {
				categoryList.add(Constant.businessCategoryList.get(i).cName);
				categoryIconIdList
						.add(Constant.businessCategoryList.get(i).cIconUrl);
			}
			break;
		default:
			break;
		}
		VicinityFilterAdapter categoryAdapter = new VicinityFilterAdapter(
				((BaseActivity) getActivity()),
				categoryList, false, true, categoryIconIdList,
				true);
		categoryMasterListLv.setAdapter(categoryAdapter);
		// Positions in this adapter index the same Constant list in itemClickListener, so
		// masterCategory must not change between building it and handling a click.
		categoryMasterListLv.setOnItemClickListener(itemClickListener);
	}

	// 获取玩学帮的数据
	CancelFrameworkService<Object, Void, SkillInfoListAnalysis> mCancelFrameworkService = null;

	/**
	 * The arguments are boxed and passed in order as the task's varargs, then unpacked by index in
	 * doInBackground. The order in executeOnExecutor and the casts there must match: each int is
	 * boxed as an Integer and each double as a Double.
	 */
	private void getSkills(int isFreeskill, int category, int subcategory,
			int gender, int order, double longitude, double latitude, int vip,
			int distance, int rrequestPageIndex) {

		// The previous task is cancelled and dropped before the new one is created, so the field
		// only ever references the newest request.
		if (mCancelFrameworkService != null) {
			mCancelFrameworkService.cancel();
			mCancelFrameworkService = null;
		}
		mCancelFrameworkService = new CancelFrameworkService<Object, Void, SkillInfoListAnalysis>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected void onPostExecute(SkillInfoListAnalysis result) {

				// Captured before the overlays are hidden. Only loads that started with the
				// full-screen loading layout (first load, location result, filter changes) show
				// the fail layout on error; pull-refresh and footer paging keep the current
				// content.
				boolean wasLoading = loadingLayout.getVisibility() == View.VISIBLE;
				loadingLayout.setVisibility(View.GONE);
				loadFailLayout.setVisibility(View.GONE);
				noresourceLayout.setVisibility(View.GONE);
				if (result != null) {
					// 24 is the page size: a page of exactly 24 items means more may follow, and
					// fewer means this was the last page.
					if (result.mSkillInfoList.list != null
							&& result.mSkillInfoList.list.size() > 0) {
						mVip = result.mSkillInfoList.vip;
						mDistance = result.mSkillInfoList.distance;
						// Example: page 1 with 10 items removes the footer; page 1 with 24 re-adds
						// the footer if it was missing and resets it; page 3 with 5 items is
						// appended and the footer shows that nothing more remains.
						if (pageIndex == 1
								&& result.mSkillInfoList.list.size() < 24) {
							listView.removeFooterView(footView);
						}
						if (pageIndex == 1) {
							if (listView.getFooterViewsCount() == 0
									&& result.mSkillInfoList.list.size() == 24) {
								listView.addFooterView(footView);
							}
							listView.stopRefresh();
							listView.setRefreshTime(HTimeUtils
									.dateToTimeStr(new Date()));
							// Old items are cleared only once a non-empty first page has arrived,
							// so a failed or empty refresh keeps the old rows.
							skillList.clear();
						}
						if (result.mSkillInfoList.list.size() == 24) {
							footView.reset();
						} else {
							footView.noResoure();
						}
						skillList.addAll(result.mSkillInfoList.list);
						mAdapter.notifyDataSetChanged();
						if (pageIndex == 1) {
							// Matches onItemClick, which maps list position p to skillList index p
							// - 1, so position 1 is the first item.
							listView.setSelection(1);
						}
					} else {
						// 获取不到数据
						if (pageIndex == 1) {
							noresourceLayout.setVisibility(View.VISIBLE);
						} else {
							footView.noResoure();
						}
					}

				} else {
					// 获取不到数据
					if (pageIndex != 1) {
						pageIndex--;
					}else{
						listView.stopRefresh();
					}
					if (wasLoading) {
						loadingLayout.setVisibility(View.GONE);
						loadFailLayout.setVisibility(View.VISIBLE);
					}
					// Resetting the footer lets the user trigger the load again after a failure.
					footView.reset();
				}
				super.onPostExecute(result);
			}

			@Override
			protected SkillInfoListAnalysis doInBackground(Object... params) {
				// Indexes 0 to 9 follow the argument order in executeOnExecutor below.
				int isFreeskill = (Integer) params[0];
				int category = (Integer) params[1];
				int subcategory = (Integer) params[2];
				int gender = (Integer) params[3];
				int order = (Integer) params[4];
				double longitude = (Double) params[5];
				double latitude = (Double) params[6];
				int vip = (Integer) params[7];
				int distance = (Integer) params[8];
				int pageIndex = (Integer) params[9];

				SkillInfoListAnalysis mSkillInfoListAnalysis = null;
				createPublicPlatformService();

				// Each caught exception is only printed and leaves the result null, which
				// onPostExecute treats as a failed load.
				try {
					mSkillInfoListAnalysis = mPublicPlatformService.getSkills(
							isFreeskill, category, subcategory, gender, order,
							longitude, latitude, vip, distance, pageIndex);
				} catch (CancellationException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (HiypPlatformException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return mSkillInfoListAnalysis;
			}
		};
		// getActivityJump submits to this same executor from ApplicationEx.
		mCancelFrameworkService.executeOnExecutor(ApplicationEx.getInstance()
				.getSerialExecutor(), isFreeskill, category, subcategory, gender,
				order, longitude, latitude, vip, distance, rrequestPageIndex);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The retry repeats the last request with the current filters, cursor values and
		// pageIndex.
		case R.id.main_load_fail_layout:// 加载
			getSkills(type, masterCategory, categoryChild, conditionType,
					orderType, Constant.longitude, Constant.latitude, mVip,
					mDistance, pageIndex);
			break;
		case R.id.filterLayout:
			// Passing titlePosition makes filterLayoutState close the open panel, because the
			// position matches; with nothing open, 0 equals 0 and the overlay is hidden as well.
			filterLayoutState(titlePosition);
			filterLayout.setVisibility(View.GONE);
			break;
		// 分类
		case R.id.category_layout:
			filterLayoutState(1);
			// The category panel's contents are built when its header is tapped, not in
			// initFilter.
			setFilterData();
			break;
		// 排序
		case R.id.order_layout:
			filterLayoutState(2);
			break;
		// 筛选
		case R.id.condition_layout:
			filterLayoutState(3);
			break;
		case R.id.banner_iv:
			// Uses index, the banner currently shown by run() or onTouch.
			ActivityJumpBean bean = bannerList.get(index);
			if (bean.type.equals("1")) {
				Intent intent = new Intent(getActivity(),
						MainLeftActivity.class);
				if (SessionServer.get().getSession() != null) {
					// The session key is joined with & when extra already has a query string and
					// with ? otherwise; without a session the parameter is added with an empty
					// value.
					if (hasParams(bean.extra)) {
						intent.putExtra("url",
								bean.extra
										+ "&sessionkey="
										+ SessionServer.get()
												.getSession().getSessionkey());
					} else {
						intent.putExtra("url",
								bean.extra
										+ "?sessionkey="
										+ SessionServer.get()
												.getSession().getSessionkey());
					}
				} else {

					if (hasParams(bean.extra)) {
						intent.putExtra("url", bean.extra + "&sessionkey=");
					} else {
						intent.putExtra("url", bean.extra + "?sessionkey=");
					}
				}
				intent.putExtra("type", bean.type);
				intent.putExtra("extra", bean.extra);
				intent.putExtra("title", bean.title);
				startActivity(intent);
			} else if (bean.type.equals("2")) {
				// 技能详情
				Intent skill_intent = new Intent();
				// bean.extra must be a decimal number here; Long.valueOf throws
				// NumberFormatException otherwise, and the same holds for type "3" below.
				skill_intent.putExtra("id", Long.valueOf(bean.extra));
				skill_intent.setClass(getActivity(), SkillsInfoActivity.class);
				startActivity(skill_intent);
			} else if (bean.type.equals("3")) {
				// 邀约详情
				Intent request_intent = new Intent();
				request_intent.putExtra("requireid", Long.valueOf(bean.extra));
				request_intent.setClass(getActivity(),
						RequireInfoActivityNew.class);
				startActivity(request_intent);
			}
			break;
		case R.id.close_iv:
			closeIv.setVisibility(View.GONE);
			bannerIv.setVisibility(View.GONE);
			// Stops the rotation: the next run() sees false, does nothing and does not repost
			// itself.
			isRun = false;
			break;
		}
	}

	/**
	 * 定位成功
	 */
	@Override
	public void onReceiveLocation(double longitude, double latitude,
			String addr) {

		// Stored in Constant, so later loads here and any fragment created afterwards reuse these
		// coordinates instead of locating again.
		Constant.longitude = longitude;
		Constant.latitude = latitude;
		loadingLayout.setVisibility(View.VISIBLE);
		getSkills(type, masterCategory, categoryChild, conditionType, orderType,
				Constant.longitude, Constant.latitude, mVip, mDistance,
				pageIndex);
	}

	/**
	 * 定位失败
	 */
	@Override
	public void onLocationFailure() {
		// Only a message is shown; no request is made and the loading layout stays as it was.
		Toast.makeText(getActivity(), "定位失败，请检查您当前的网络情况",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void startLoadSuccess() {
		// The page is advanced before the request; onPostExecute steps it back if the request
		// fails.
		pageIndex++;
		getSkills(type, masterCategory, categoryChild, conditionType, orderType,
				Constant.longitude, Constant.latitude, mVip, mDistance,
				pageIndex);
	}

	@Override
	public void onXLVRefresh() {
		// Restarts at page 1 with reset cursor values; skillList is cleared only when a non-empty
		// result arrives.
		pageIndex = 1;
		mVip = 1;
		mDistance = 0;
		getSkills(type, masterCategory, categoryChild, conditionType, orderType,
				Constant.longitude, Constant.latitude, mVip, mDistance,
				pageIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The bounds check skips positions outside skillList; with 24 items the footer sits at
		// position 25, index 24 is not below 24, and the click is ignored.
		if (skillList != null && position >= 1 && position - 1 < skillList.size()) {
			SkillInfo hskills = skillList.get(position - 1);
			Intent intent = new Intent();
			intent.setClass(getActivity(), SkillsInfoActivity.class);
			intent.putExtra("id", Long.valueOf(hskills.skillId));
			startActivity(intent);
		}
	}

	/**
	 * Lets a caller close an open dropdown and its overlay; it does nothing when the overlay is
	 * hidden.
	 */
	public void closeFilterBg() {
		if (filterLayout.getVisibility() == View.VISIBLE) {
			filterLayoutState(titlePosition);
			filterLayout.setVisibility(View.GONE);
		}
	}

	public boolean filterBgIsOpen() {
		if (filterLayout.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	// 内部类
	/**
	 * 主分类的事件
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// filterLayoutState(1) closes the panel because titlePosition is 1 while it is open.
			// The chosen cId must parse as an integer, and pageIndex returns to 1 so the new
			// results replace the list.
			categoryTielTv.setText(categoryList.get(position));
			filterLayoutState(1);
			categoryListLayout.setVisibility(View.GONE);
			switch (masterCategory) {
			case 1:
				categoryChild = Integer.valueOf(Constant.playCategoryList
						.get(position).cId);
				break;
			case 2:
				categoryChild = Integer.valueOf(Constant.studyCategoryList
						.get(position).cId);
				break;
			case 3:
				categoryChild = Integer.valueOf(Constant.helpCategoryList
						.get(position).cId);
				break;
			case 4:
				categoryChild = Integer.valueOf(Constant.businessCategoryList
						.get(position).cId);
				break;
			}
			pageIndex = 1;
			loadingLayout.setVisibility(View.VISIBLE);
			getSkills(type, masterCategory, categoryChild, conditionType,
					orderType, Constant.longitude, Constant.latitude, mVip,
					mDistance, pageIndex);
		}
	};

	/**
	 * 子分类的事件
	 */
	private OnItemClickListener childItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (masterCategoryTemp) {
			case 1:
				categoryTielTv.setText("玩");
				categoryChild = Integer.valueOf(Constant.playCategoryList
						.get(position).cId);
				break;
			case 2:
				categoryTielTv.setText("学");
				categoryChild = Integer.valueOf(Constant.studyCategoryList
						.get(position).cId);
				break;
			case 3:
				categoryTielTv.setText("帮");
				categoryChild = Integer.valueOf(Constant.helpCategoryList
						.get(position).cId);
				break;
			case 4:
				categoryTielTv.setText("商");
				categoryChild = Integer.valueOf(Constant.businessCategoryList
						.get(position).cId);
				break;
			}
			masterCategory = masterCategoryTemp;
			filterList.clear();
			filterAdapter.notifyDataSetChanged();
			categoryListLayout.setVisibility(View.GONE);
			filterLayoutState(1);

		}
	};

	/**
	 * 排序
	 */
	private OnItemClickListener orderItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// An order change restarts paging and resets the cursor values; the index is saved so
			// onCreate restores it next time.
			mVip = 1;
			pageIndex = 1;
			mDistance = 0;
			orderType = position;
			orderListLayout.setVisibility(View.GONE);
			filterLayoutState(2);
			saveSortingParams(orderType);
			orderTitleTv.setText(orderList.get(position));
			loadingLayout.setVisibility(View.VISIBLE);
			getSkills(type, masterCategory, categoryChild, conditionType,
					orderType, Constant.longitude, Constant.latitude, mVip,
					mDistance, pageIndex);
		}
	};

	/**
	 * 筛选
	 */
	private OnItemClickListener conditionItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Same reset as an order change; the gender index is saved and restored by onCreate.
			mDistance = 0;
			mVip = 1;
			pageIndex = 1;
			conditionType = position;
			saveGenderParams(conditionType);
			conditionListLayout.setVisibility(View.GONE);
			conditionTitleTv.setText(conditionList.get(position));
			filterLayoutState(3);
			loadingLayout.setVisibility(View.VISIBLE);
			getSkills(type, masterCategory, categoryChild, conditionType,
					orderType, Constant.longitude, Constant.latitude, mVip,
					mDistance, pageIndex);
		}
	};

	// 运营活动banner
	Handler handler = new Handler();
	/**
	 * Cleared by the close button and by onDestroy; run() only reposts itself while this is true.
	 */
	private boolean isRun = true;
	private ArrayList<ActivityJumpBean> bannerList;
	/**
	 * index is the banner currently shown and count the size of bannerList; getActivityJump sets
	 * index to -1 so the first run() shows item 0.
	 */
	private int index = 0;
	private int count = 0;

	@Override
	public void run() {
		// Advances and wraps every 5000 ms; with count 3 the index goes -1→0, 0→1, 1→2, 2→3 which
		// wraps to 0.
		if (isRun) {
			index++;
			if (index >= count)
				index = 0;
			setBannerImage();
			handler.postDelayed(this, 5 * 1000);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	private void setBannerImage() {
		// Relies on bannerList, which getActivityJump sets before it starts the rotation and shows
		// the banner.
		ActivityJumpBean bean = bannerList.get(index);
		bannerIv.setTag(bean.img);
		mLoadFactoryProcess.toLoad(bannerIv, bean.img,
				Constant.screenWidth, R.drawable.default_banner);
	}

	private void getActivityJump() {

		// A null or empty result leaves the banner and close button hidden and never starts the
		// rotation.
		new CancelFrameworkService<Void, Void, ArrayList<ActivityJumpBean>>() {

			@Override
			protected ArrayList<ActivityJumpBean> doInBackground(
					Void... params) {
				ArrayList<ActivityJumpBean> jumpBean = null;
				createPublicPlatformService();
				try {
					jumpBean = mPublicPlatformService.getActivityJump();
				} catch (CancellationException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (HiypPlatformException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jumpBean;
			}

			@Override
			protected void onPostExecute(ArrayList<ActivityJumpBean> result) {
				super.onPostExecute(result);
				if (result != null && result.size() > 0) {
					index = -1;
					count = result.size();
					closeIv.setVisibility(View.VISIBLE);
					bannerIv.setVisibility(View.VISIBLE);
					bannerList = result;
					// A zero delay starts the rotation loop at once, showing item 0.
					handler.postDelayed(VicinitySkillFragment.this, 0);
				}
			}
		}.executeOnExecutor(
				ApplicationEx.getInstance().getSerialExecutor());
	}

	// 滑动
	private float downX = 0;

	/**
	 * requestDisallowInterceptTouchEvent keeps the root view's ancestors from taking the gesture.
	 * A horizontal move of at least 50 raw pixels between down and up changes the banner and
	 * returns true, which consumes the up event, so a swipe does not also click. Any shorter move
	 * returns false, so a tap reaches onClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		((ViewGroup) view).requestDisallowInterceptTouchEvent(true);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getRawX();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if ((event.getRawX() - downX) >= 50) {
				// 向右滑动
				index++;
				if (index >= count)
					index = 0;
				setBannerImage();
				return true;
			} else if ((event.getRawX() - downX) <= -50) {
				// 向左滑动
				index--;
				// Going left wraps backward: with count 3 and index 0, index becomes -1 and then
				// 2.
				if (index < 0) {
					index = count - 1;
				}
				setBannerImage();
				return true;
			}
		}
		return false;
	}

	/**
	 * 0 means no panel is open and 1 to 3 name the open one; only filterLayoutState changes it.
	 */
	int titlePosition = 0;

	/**
	 * Both values default to 0 when nothing was saved; commit writes them synchronously.
	 */
	private int getSortingParams() {
		return mSharePreferences.getInt("sortingParams", 0);
	}

	private void saveSortingParams(int index) {
		mSharePreferences.edit().putInt("sortingParams", index).commit();
	}

	private int getGenderParams() {
		return mSharePreferences.getInt("genderParams", 0);
	}

	private void saveGenderParams(int index) {
		mSharePreferences.edit().putInt("genderParams", index).commit();
	}

	/**
	 * Decides whether the session key is joined with & or ? in onClick.
	 */
	private boolean hasParams(String url) {
		return (url.indexOf("?") != -1);
	}
}
