/*
 * Shows the request lists in three pager pages (nationwide, same city, nearby) under a custom
 * header and a matching three-button tab bar. mFilterControl holds the committed filter. The
 * filter dialog edits a copy, mTemFilter, and commits it on OK, which clears every page and
 * reloads only the current one. In same-city mode the dialog also fills province and city spinners
 * from ProviceProcess callbacks, where picking a province requests its cities. onCreate must build
 * the filter before the views and the views before the pager, because tab selection writes into
 * the filter and the order text.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.bean.CategoryBean;
import com.zenberio.analysis.bean.CityBean;
import com.zenberio.analysis.bean.ProvinceBean;
import com.zenberio.base.Constant;
import com.zenberio.bean.FilterControl;
import com.zenberio.processcomp.GetLocationProcess;
import com.zenberio.processcomp.ProviceProcess;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.ui.MyFragmentPagerAdapter;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.MyViewPager;
import com.zenberio.ui.widget.SkillHeader;
import com.zenberio.utils.CommonUtils;

import java.util.ArrayList;

/**
 * @功能描述：跪求列表
 */
public class RequestTabActivity extends BaseActivity implements
		ProviceProcess.OnProviceGainListener, GetLocationProcess.OnBaiduLocationListener {
	/**
	 * 页卡内容
	 */
	private ArrayList<Fragment> pageViews = null;
	/**
	 * Page index 0, 1 and 2 corresponds to placeBy 1, 2 and 3 through setToprequireModel.
	 */
	private MyViewPager myViewPager;
	/**
	 * Lives inside the filter dialog and is looked up again each time the dialog is built.
	 */
	private TextView mNowCityTv;

	/**
	 * HDialog
	 */
	private HDialog mReqSortDialog = null;
	/**
	 * SkillHeader
	 */
	private SkillHeader header = null;
	/**
	 * 请求控制对象
	 */
	private FilterControl mFilterControl = null;
	// 临时控制对象
	private FilterControl mTemFilter = null;
	/**
	 * Shows the summary string built by getOrderText from the committed filter.
	 */
	private TextView mOrderTv;
	/**
	 * Only assigned when the dialog opens in same-city mode, which is also the only mode that
	 * attaches the handlers that touch it.
	 */
	private LinearLayout mCityChange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.requrest_layout);
		// Must precede initView, whose setToprequireModel(0) writes placeBy into mFilterControl
		// and reads it back for mOrderTv.
		initFilter();
		initView();
		// Builds the category list and then the pager, so it needs myViewPager from initView.
		getCategoryInfo();//加载分类信息
		// The coordinates come back through onReceiveLocation.
		getNowLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化对象
	 */
	private void initFilter() {
		mFilterControl = new FilterControl();
		mFilterControl.setCityId(CommonUtils.getInstance().getCurrentCity(this));
		mFilterControl.setCityName(CommonUtils.getInstance().getCurrentCityName(this));
		// Defaults, in getOrderText's terms: arrayBy 1 is recommended order, cateBy 0 is all
		// categories and placeBy 1 is nationwide.
		mFilterControl.setArrayBy(1);
		mFilterControl.setCateBy(0);
		mFilterControl.setPlaceBy(1);
	}

	/**
	 * 设置筛选控制
	 * @param in_filter FilterControl
	 */
	public void setFilterControl(FilterControl in_filter) {
		// Copies city, sort and category into the existing object; placeBy is not copied, so it
		// keeps whatever the tab selection last set.
		mFilterControl.setCityId(in_filter.getCityId());
		mFilterControl.setCityName(in_filter.getCityName());
		mFilterControl.setArrayBy(in_filter.getArrayBy());
		mFilterControl.setCateBy(in_filter.getCateBy());
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mOrderTv = (TextView) findViewById(R.id.order_text);
		/**
		 * header
		 */
		header = new SkillHeader(this);
		header.titleTV.setText("跪求");
		header.leftBtn.setImageResource(R.drawable.header_back);
		header.rightBtn2.setVisibility(View.VISIBLE);
		header.rightBtn1.setImageResource(R.drawable.ima_06);
		header.rightBtn1.setVisibility(View.VISIBLE);
		header.rightBtn3.setVisibility(View.GONE);
		header.rightBtn1.setOnClickListener(btnClickListener);
		header.rightBtn2.setOnClickListener(btnClickListener);
		header.leftBtn.setOnClickListener(btnClickListener);

		mCityLayout = (LinearLayout) findViewById(R.id.beg_city_btn);
		mLineLayout = (LinearLayout) findViewById(R.id.beg_line_btn);

		mCityIv = (ImageView) findViewById(R.id.city_icon);
		mLineIv = (ImageView) findViewById(R.id.line_icon);
		mCityTv = (TextView) findViewById(R.id.beg_city_text);
		mLineTv = (TextView) findViewById(R.id.beg_line_text);

		mNearLayout = (LinearLayout) findViewById(R.id.beg_near_btn);
		mNearIv = (ImageView) findViewById(R.id.near_icon);
		mNearTv = (TextView) findViewById(R.id.beg_near_text);

		mCityLayout.setOnClickListener(titlebarClicker);
		mLineLayout.setOnClickListener(titlebarClicker);

		mNearLayout.setOnClickListener(titlebarClicker);

		myViewPager = (MyViewPager) findViewById(R.id.pager);
		
		setToprequireModel(0);

	}

	/**
	 * 筛选后，清除所有数据
	 * 
	 */
	private void clearAllDataAfterFilter() {
		// Every RequestFragment page is emptied, not just the visible one; other pages are
		// reloaded when they are selected again.
		for (int t = 0; t < pageViews.size(); t++) {
			Fragment fragment = pageViews.get(t);
			if (fragment instanceof RequestFragment) {
				RequestFragment requestFragment = (RequestFragment) fragment;
				requestFragment.clearSkill();
			}
		}
	}

	/**
	 * 根据条件过滤数据
	 * 
	 */
	private void filterSkills(FilterControl in_filterControl) {
		// 仅针对当前页处理
		Fragment fragment = pageViews.get(myViewPager.getCurrentItem());
		// Only the visible page receives the filter and starts loading; pages emptied by
		// clearAllDataAfterFilter wait until onExtraPageSelected pushes the filter to them.
		if (fragment instanceof RequestFragment) {
			RequestFragment requestFragment = (RequestFragment) fragment;
			requestFragment.setFilterControl(in_filterControl);
			// init data
			requestFragment.isFirstLoad();
		}
	}

	/**
	 * 城市变化监听
	 */
	@SuppressWarnings("unused")
	private void onCityChangeListen() {
		// Stores the temporary city as the current city, so mTemFilter must be non-null when this
		// runs.
		CommonUtils.getInstance().setCurrentCity(this, mTemFilter.getCityId(),
				mTemFilter.getCityName());
	}

	/**
	 * 复制FilterControl
	 * 
	 * @param inFilter
	 *            FilterControl
	 */
	private void copyFilter(FilterControl inFilter) {
		// Created lazily, because cancelling the dialog sets mTemFilter to null. cateBy is not
		// copied here; OK resets it to 0 unless a category was picked during the same dialog
		// session.
		if (mTemFilter == null) {
			mTemFilter = new FilterControl();
		}
		mTemFilter.setCityId(inFilter.getCityId());
		mTemFilter.setCityName(inFilter.getCityName());
		mTemFilter.setPlaceBy(inFilter.getPlaceBy());
		mTemFilter.setArrayBy(inFilter.getArrayBy());
	}

	/**
	 * Remembers the sort radio between dialog openings; setDefaultChecked updates it on every
	 * radio change.
	 */
	private int mByCheckedId = R.id.radio_rec;

	/**
	 * 设置默认按什么选中
	 * 
	 * @param inCheckeId
	 *            int
	 */
	private void setDefaultChecked(int inCheckeId) {
		// Maps a radio id to arrayBy 1 to 4; for example radio_distance gives 3, which
		// getOrderText shows as "-距离排序". An unknown id leaves both values untouched.
		switch (inCheckeId) {
		case R.id.radio_rec:
			mByCheckedId = R.id.radio_rec;
			mTemFilter.setArrayBy(1);
			break;
		case R.id.radio_reward:
			mByCheckedId = R.id.radio_reward;
			mTemFilter.setArrayBy(2);
			break;
		case R.id.radio_distance:
			mByCheckedId = R.id.radio_distance;
			mTemFilter.setArrayBy(3);
			break;
		case R.id.radio_hot:
			mByCheckedId = R.id.radio_hot;
			mTemFilter.setArrayBy(4);
			break;
		default:
			break;
		}
	}

	/**
	 * 打开筛选窗口
	 */
	private void openFilterDialog() {
		// clear
		ischeckCate = false;
		// Assumes the visible page is a RequestFragment and starts the dialog from that page's
		// filter rather than from mFilterControl.
		FilterControl filterControl = ((RequestFragment) pageViews
				.get(myViewPager.getCurrentItem())).getFilterControl();
		copyFilter(filterControl);
		View filtView = getLayoutInflater().inflate(
				R.layout.require_select_panel, null);
		filtView.findViewById(R.id.rs_select_ok).setOnClickListener(
				btnClickListener);
		filtView.findViewById(R.id.rs_select_no).setOnClickListener(
				btnClickListener);
		filtView.findViewById(R.id.rs_add_require).setOnClickListener(
				btnClickListener);

		// find view
		byRadioGroup = (RadioGroup) filtView.findViewById(R.id.rs_radiogroup);
		// set default
		byRadioGroup.check(mByCheckedId);
		// check() runs before the change listener is attached, so this explicit call is what syncs
		// mTemFilter's arrayBy with the restored radio.
		setDefaultChecked(mByCheckedId);
		byRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						setDefaultChecked(checkedId);
					}
				});
		// Each category radio sets cateBy 1 to 4 and raises ischeckCate, which lets OK tell
		// whether a category was picked in this session.
		cateRadioGroup = (RadioGroup) filtView.findViewById(R.id.cate_radiogroup);
		cateRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radio_play:
							ischeckCate = true;
							mTemFilter.setCateBy(1);
							break;
						case R.id.radio_study:
							ischeckCate = true;
							mTemFilter.setCateBy(2);
							break;
						case R.id.radio_help:
							ischeckCate = true;
							mTemFilter.setCateBy(3);
							break;
						case R.id.radio_business:
							ischeckCate = true;
							mTemFilter.setCateBy(4);
							break;
						default:
							break;
						}
					}
				});
		// 仅同城模式下可修改城市
		mNowCityTv = (TextView) filtView.findViewById(R.id.now_city);
		// City editing is offered only when the committed filter is in same-city mode (placeBy 2);
		// in other modes the city controls are hidden.
		if (mFilterControl.getPlaceBy() == 2) {
			filtView.findViewById(R.id.change_city).setOnClickListener(
					btnClickListener);
			mNowCityTv.setOnClickListener(btnClickListener);
			// 显示当前城市
			mNowCityTv.setText(mTemFilter.getCityName());
			mCityChange = (LinearLayout) filtView.findViewById(R.id.city_edit);

			proviceSp = (Spinner) filtView.findViewById(R.id.provice_sp);
			citySp = (Spinner) filtView.findViewById(R.id.city_sp);
			proviceSp.setOnItemSelectedListener(provinceListener);
			citySp.setOnItemSelectedListener(cityListener);

			filtView.findViewById(R.id.sure_city).setOnClickListener(
					btnClickListener);

			// The four lists are allocated once and reused; setProvinceData and provinceListener
			// clear them before refilling.
			if (mProvinceLists == null) {
				mProvinceLists = new ArrayList<ProvinceBean>();
				mProvinceDatas = new ArrayList<String>();
				mCityLists = new ArrayList<CityBean>();
				mCityDatas = new ArrayList<String>();
			}
			// Created once, with this activity as the listener for both province and city results.
			if (mProviceProcess == null) {
				mProviceProcess = new ProviceProcess(this);
				mProviceProcess.setExecutor(getNetworkExecutor());
				mProviceProcess.setOnProviceGainListener(this);
			}
			// Requested again on every dialog opening; the results arrive through
			// onProvinceGainSuccess or onProvinceGainFailure.
			mProviceProcess.getProvinceInfo();
		} else {
			filtView.findViewById(R.id.change_city).setVisibility(View.GONE);
			mNowCityTv.setVisibility(View.GONE);
		}

		// A new dialog is built each time. Its cancel listener does nothing, so cancelling with
		// the back key keeps mTemFilter, whereas rs_select_no discards it.
		mReqSortDialog = new HDialog(this, R.style.detail_dialog);
		mReqSortDialog.setContentView(filtView);
		mReqSortDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		mReqSortDialog.show();
	}

	// 筛选按钮按钮
	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sheader_left:
				finish();
				break;
			// 筛选
			case R.id.sheader_right2:
				openFilterDialog();
				break;
			// 跪助
			case R.id.sheader_right:
				// Users with no account and no third-party login get the login prompt, unverified
				// users get a toast, and everyone else opens AddRequireActivity.
				if ((!CommonUtils.getInstance().hasAccount(
						RequestTabActivity.this))&&(!AccessTokenKeeper
								.isThirdPartyLogin(RequestTabActivity.this))) {
					showLoginPrompt();
				} else if (!CommonUtils.getInstance().getIsVerify(
						RequestTabActivity.this)) {
					Toast.makeText(getApplicationContext(), "请到“我的”完成手机验证",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent i = new Intent();
					i.setClass(RequestTabActivity.this,
							AddRequireActivity.class);
					startActivity(i);
				}
				break;
			// 修改城市
			case R.id.sure_city:
				// Only hides the editor and shows the city chosen in cityListener; nothing is
				// committed until OK.
				mCityChange.setVisibility(View.GONE);
				mNowCityTv.setText(mTemFilter.getCityName());
				break;
			// 打开修改城市
			case R.id.now_city:
			case R.id.change_city:
				// Toggles the city editor between visible and hidden.
				if (mCityChange.isShown()) {
					mCityChange.setVisibility(View.GONE);
				} else {
					mCityChange.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.rs_select_ok:
				mReqSortDialog.dismiss();

				// No category picked in this dialog session means all categories (0).
				if (!ischeckCate) {
					mTemFilter.setCateBy(0);
				}
				// 将最新修改的所有信息保存到筛选器中
				setFilterControl(mTemFilter);
				mOrderTv.setText(getOrderText());
				// 清空所有数据
				clearAllDataAfterFilter();
				// 重新加载
				filterSkills(mFilterControl);
				break;
			case R.id.rs_select_no:
				mReqSortDialog.dismiss();

				// Discards the edited copy; the next opening copies again from the current page.
				mTemFilter = null;
				break;
			case R.id.rs_add_require:
				mReqSortDialog.dismiss();

				if (!CommonUtils.getInstance().hasAccount(
						RequestTabActivity.this)&&!AccessTokenKeeper
						.isThirdPartyLogin(RequestTabActivity.this)) {
					showLoginPrompt();
				} else if (!CommonUtils.getInstance().getIsVerify(
						RequestTabActivity.this)) {
					Toast.makeText(getApplicationContext(), "请到我的页面完成手机验证",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent requestIntent = new Intent();
					requestIntent.setClass(RequestTabActivity.this,
							AddRequireActivity.class);
					startActivity(requestIntent);
				}
				break;
			default:
				break;
			}
		}
	};

	// 商品排序
	private RadioGroup byRadioGroup = null;
	private RadioGroup cateRadioGroup = null;
	// 选择地区
	private Spinner proviceSp = null;
	private Spinner citySp = null;
	private ArrayAdapter<String> mProvinceAdapter = null;
	private ArrayAdapter<String> mCityAdapter = null;

	private ArrayList<ProvinceBean> mProvinceLists;
	private ArrayList<CityBean> mCityLists = null;
	private ArrayList<String> mProvinceDatas;
	private ArrayList<String> mCityDatas = null;

	private ProviceProcess mProviceProcess = null;

	/**
	 * Id of the selected province, sent as a string when requesting its cities.
	 */
	private int currentProvinceID = 0;
	/**
	 * Makes the first city result build and attach the adapter; later results only notify it.
	 */
	private boolean mFirstInitCity = true;
	private boolean ischeckCate = false;

	private AdapterView.OnItemSelectedListener provinceListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Looks up the province by spinner position in mProvinceLists, which setProvinceData
			// filled in the same order as the adapter's names. The old cities are cleared and the
			// adapter (null before the first city result) is reattached before the new cities are
			// requested.
			currentProvinceID = mProvinceLists.get((arg2)).proId;
			mCityDatas.clear();
			mCityLists.clear();
			if (mCityAdapter != null) {
				mCityAdapter.notifyDataSetChanged();
			}
			citySp.setAdapter(mCityAdapter);
			mProviceProcess.getCityInfo(String.valueOf(currentProvinceID));
			DLog.d("currentProvinceID = ", currentProvinceID + "");
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	private AdapterView.OnItemSelectedListener cityListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The position indexes both lists safely because setCityData appends the bean and its
			// name together.
			mTemFilter.setCityId(mCityLists.get((arg2)).cityId);
			mTemFilter.setCityName(mCityDatas.get((arg2)));
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	private void setProvinceData(ArrayList<ProvinceBean> proList) {
		mProvinceDatas.clear(); // 数据源之一
		mProvinceLists.clear();
		if (proList == null || proList.isEmpty()) {
			return;
		}
		// The first element of the returned list is dropped before filling, so a one-element
		// result leaves the spinner empty.
		proList.remove(0);
		for (ProvinceBean temBean : proList) {
			mProvinceLists.add(temBean);
			mProvinceDatas.add(temBean.proName);
		}
		setProvinceAdapter();
	}

	private void setProvinceAdapter() {
		mProvinceAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_text, mProvinceDatas);
		mProvinceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		proviceSp.setAdapter(mProvinceAdapter);
	}

	private void setCityData(ArrayList<CityBean> cityList) {
		// Appends to the lists that provinceListener cleared before it requested the cities.
		for (CityBean temCityBean : cityList) {
			mCityLists.add(temCityBean);
			mCityDatas.add(temCityBean.cityName);
		}
		setCityAdapter();
	}

	private void setCityAdapter() {
		// mCityAdapter wraps the mCityDatas list itself, so after it is first built a notify is
		// enough to show the refilled data.
		if (mFirstInitCity || mCityAdapter == null) {
			mCityAdapter = new ArrayAdapter<String>(this,
					R.layout.spinner_item_text, mCityDatas);
			mCityAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			citySp.setAdapter(mCityAdapter);
			mFirstInitCity = false;
		} else {
			mCityAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onProvinceGainSuccess(ArrayList<ProvinceBean> proList) {
		setProvinceData(proList);
	}

	@Override
	public void onProvinceGainFailure() {
		Toast.makeText(this, "获取省份信息失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCityGainSuccess(ArrayList<CityBean> cityList) {
		setCityData(cityList);
	}

	@Override
	public void onCityGainFailure() {
		Toast.makeText(this, "获取城市信息失败", Toast.LENGTH_SHORT).show();
		// Detaches the adapter so the city spinner shows nothing after a failure.
		citySp.setAdapter(null);
	}

	/**
	 * 初始化标题
	 * 
	 */
	private void initTitle() {
		initViewPager();
	}

	/**
	 * 初始化分类
	 * 
	 */
	private void initViewPager() {
		// Builds one RequestFragment per category, in list order, so page positions follow
		// mCategoryList. Each fragment is handed mFilterControl when it is created.
		if (pageViews == null) {
			pageViews = new ArrayList<Fragment>();
		} else {
			pageViews.clear();
		}
		// 初始化页卡
		for (int i = 0; i < mCategoryList.size(); i++) {
			RequestFragment fragment = RequestFragment
					.newInstance(mCategoryList.get(i).cId);
			fragment.setFilterControl(mFilterControl);
			pageViews.add(i, fragment);
		}

		setFragmentAdapter();
	}

	private MyFragmentPagerAdapter myViewPagerAdapter = null;

	private void setFragmentAdapter() {

		// The adapter is built only once; later calls just notify it, because it was constructed
		// with the same pageViews list.
		if (myViewPagerAdapter == null) {
			myViewPagerAdapter = new MyFragmentPagerAdapter(
					getSupportFragmentManager(), myViewPager, pageViews);
			myViewPagerAdapter
					.setOnExtraPageChangeListener(new MyFragmentPagerAdapter.OnExtraPageChangeListener() {
						@Override
						public void onExtraPageScrolled(int arg0,
								float arg1, int arg2) {
							super.onExtraPageScrolled(arg0, arg1, arg2);
						}

						@Override
						public void onExtraPageSelected(int arg0) {
							super.onExtraPageSelected(arg0);
							// The tab state sets placeBy from the position first; the fragment's
							// own place type then overrides it after the fragment has been given
							// the filter and started loading.
							setToprequireModel(arg0);
							// 仅针对当前页处理
							Fragment fragment = pageViews.get(myViewPager
									.getCurrentItem());
							if (fragment instanceof RequestFragment) {
								RequestFragment requestFragment = (RequestFragment) fragment;
								if (requestFragment != null) {
									requestFragment
											.setFilterControl(mFilterControl);
									requestFragment.isFirstLoad();
									mFilterControl.setPlaceBy(requestFragment.getPlaceType());
								}
							}
						}

						@Override
						public void onExtraPageScrollStateChanged(
								int state) {
							super.onExtraPageScrollStateChanged(state);
						}
					});
		} else {
			myViewPagerAdapter.notifyDataSetChanged();
		}
	}

	private ArrayList<CategoryBean> mCategoryList;

	/**
	 * 获取标签信息
	 */
	private void getCategoryInfo() {
		// A fixed list of three categories. Its order matters because pager positions 0, 1 and 2
		// are tied to placeBy 1, 2 and 3 in setToprequireModel.
		mCategoryList = new ArrayList<CategoryBean>(0);
		mCategoryList.clear();
		CategoryBean gqy = new CategoryBean();
		gqy.cId = "1";
		gqy.cName = "全国";
		mCategoryList.add(gqy);
		
		CategoryBean ch = new CategoryBean();
		ch.cId = "2";
		ch.cName = "同城";
		mCategoryList.add(ch);
		
		CategoryBean fj = new CategoryBean();
		fj.cId = "3";
		fj.cName = "附近";
		mCategoryList.add(fj);
		initTitle();
	}

	/**
	 * Builds "place-category-sort". For example, placeBy 1, cateBy 0 and arrayBy 1 give "全国-全部
	 * -推荐排序", with the space that the "-全部 " literal carries. Any placeBy other than 1 or 3 shows
	 * the city name, and values outside the switches add nothing.
	 */
	public String getOrderText() {
		String addr = mFilterControl.getCityName();
		if (mFilterControl.getPlaceBy() == 1) {
			addr = "全国";
		} else if(mFilterControl.getPlaceBy() == 3) 
		{
			addr = "附近";
		}
		
		switch (mFilterControl.getCateBy()) {
		case 0:
			addr += ("-全部 ");
			break;
		case 1:
			addr += ("-玩");
			break;
		case 2:
			addr += ("-学");
			break;
		case 3:
			addr += ("-帮");
			break;
		case 4:
			addr += ("-商");
			break;
		default:
			break;
		}
		
		switch (mFilterControl.getArrayBy()) {
		case 1:
			addr += ("-推荐排序");
			break;
		case 2:
			addr += ("-酬金排序");
			break;
		case 3:
			addr += ("-距离排序");
			break;
		case 4:
			addr += ("-热门排序");
			break;
		default:
			break;
		}
		return addr;
	}

	int startX;
	int avg_width = 0;

	private LinearLayout mCityLayout;
	private LinearLayout mLineLayout;
	private LinearLayout mNearLayout;

	private ImageView mCityIv;
	private ImageView mLineIv;
	private ImageView mNearIv;

	private TextView mCityTv;
	private TextView mLineTv;
	private TextView mNearTv;

	/**
	 * 全国、同城、附近
	 */
	private void setToprequireModel(int pos) {
		// Positions 0, 1 and 2 set placeBy 1, 2 and 3 and highlight the line, city and near
		// buttons, in that order. Any other position changes nothing but still refreshes the
		// label.
		switch (pos) {
		case 0:
			mFilterControl.setPlaceBy(1);
			mCityLayout.setSelected(false);
			mCityTv.setSelected(false);
			mCityIv.setSelected(false);
			mLineLayout.setSelected(true);
			mLineIv.setSelected(true);
			mLineTv.setSelected(true);
			mNearLayout.setSelected(false);
			mNearIv.setSelected(false);
			mNearTv.setSelected(false);
			break;
		case 1:
			mFilterControl.setPlaceBy(2);
			mCityLayout.setSelected(true);
			mCityTv.setSelected(true);
			mCityIv.setSelected(true);
			mLineLayout.setSelected(false);
			mLineIv.setSelected(false);
			mLineTv.setSelected(false);
			mNearLayout.setSelected(false);
			mNearIv.setSelected(false);
			mNearTv.setSelected(false);
			break;
		case 2:
			mFilterControl.setPlaceBy(3);
			mCityLayout.setSelected(false);
			mCityTv.setSelected(false);
			mCityIv.setSelected(false);
			mLineLayout.setSelected(false);
			mLineIv.setSelected(false);
			mLineTv.setSelected(false);
			mNearLayout.setSelected(true);
			mNearIv.setSelected(true);
			mNearTv.setSelected(true);
			break;
		}
		mOrderTv.setText(getOrderText());
	}

	// 获取附近的人所需要的信息
	private GetLocationProcess mLocationPro = null;

	/**
	 * The result is delivered to onReceiveLocation or onLocationFailure on this activity.
	 */
	public void getNowLocation() {
		mLocationPro = new GetLocationProcess(this, this);
		mLocationPro.requestMyLocation("noall");
	}

	/**
	 * 登录判断
	 */
	private void showLoginPrompt() {
		AlertDialog.Builder builder = new AlertDialog.Builder(RequestTabActivity.this);
		builder.setTitle("登录提示");
		builder.setMessage("请先登录");
		builder.setPositiveButton("登录",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent(RequestTabActivity.this,
								LoginWayActivity.class));
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void onReceiveLocation(double longitude, double latitude,
			String addrStr) {
		// Kept in static fields, where any code can read the last known position.
		Constant.longitude = longitude;
		Constant.latitude = latitude;
	}

	@Override
	public void onLocationFailure() {

	}

	/**
	 * Each tab button syncs the tab state and the pager page, sets placeBy again, and then pushes
	 * the filter to the now-current page and starts its load.
	 */
	private View.OnClickListener titlebarClicker = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.beg_line_btn:
				setToprequireModel(0);
				myViewPager.setCurrentItem(0);
				mFilterControl.setPlaceBy(1);
				break;
			case R.id.beg_city_btn:
				setToprequireModel(1);
				myViewPager.setCurrentItem(1);
				mFilterControl.setPlaceBy(2);
				break;
			case R.id.beg_near_btn:
				setToprequireModel(2);
				myViewPager.setCurrentItem(2);
				mFilterControl.setPlaceBy(3);
				break;
			default:
				break;
			}
			Fragment fragment = pageViews.get(myViewPager.getCurrentItem());
			if (fragment instanceof RequestFragment) {
				RequestFragment requestFragment = (RequestFragment) fragment;
				if (requestFragment != null) {
					requestFragment.setFilterControl(mFilterControl);
					requestFragment.isFirstLoad();
				}
			}
		}
	};
}
