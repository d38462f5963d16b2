/*
 * Shows a paged, pull-to-refresh list of chat entries fetched for category "6", plus a dialog for
 * filtering that list. onCreate asks for the current location, builds the views, sets a default
 * filter and loads page 1. getSkills runs a cancellable background task, and its result updates
 * the shared page controller and the list that the adapter is bound to. The filter dialog edits a
 * temporary copy, mTemFilter. Its OK button copies that copy into mFilter, which drives the
 * summary text and a fresh load from page 1. Province and city spinners are filled by
 * ProviceProcess callbacks into parallel id/name lists.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.bean.CityBean;
import com.zenberio.analysis.bean.ProvinceBean;
import com.zenberio.analysis.bean.SkillsBean;
import com.zenberio.analysis.bean.SkillsList;
import com.zenberio.base.Constant;
import com.zenberio.bean.FilterControl;
import com.zenberio.bean.PageControl;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.GetLocationProcess;
import com.zenberio.processcomp.GetLocationProcess.OnBaiduLocationListener;
import com.zenberio.processcomp.ProviceProcess;
import com.zenberio.processcomp.ProviceProcess.OnProviceGainListener;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.ui.SubSkillsListAdapter;
import com.zenberio.ui.pulltorefresh.PullToRefreshListView;
import com.zenberio.ui.pulltorefresh.PullToRefreshListView.PullToListViewListener;
import com.zenberio.ui.widget.ClickDarkImageView;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.HeaderView;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/* 随便聊
 */
public class TalkActivity extends BaseActivity implements OnProviceGainListener, OnBaiduLocationListener{
	
	private HeaderView header = null;						//头部布局
	private ClickDarkImageView mBranner = null;				//顶部广告图
	private PullToRefreshListView skillsListView = null;	//随便聊列表
	
	/**
	 * Mutated in place by setRecommendData; the adapter holds this same instance, so
	 * notifyDataSetChanged is enough to show changes.
	 */
	private ArrayList<SkillsBean> mSkillLists = null;		//随便聊信息bean列表
	
	private SubSkillsListAdapter mSkillsAdapter = null;		//随便聊列表适配器
	/**
	 * Current page is sent as the request index; refresh resets it, load-more advances it, and an
	 * empty or cancelled result steps it back.
	 */
	private PageControl mPageControler = null;				//页码控制器
	private int mSubcategory = 0;							//子类category
	private String mSearch = null;							//搜索字段
	/**
	 * Sent as the category in every getSkills call from this screen.
	 */
	private String mCategory = "6";							//随便聊的category是6
	
	/**
	 * Working copy for the dialog, refilled from mFilter by copyFilter on each open and committed
	 * only by the OK button.
	 */
	private FilterControl mTemFilter = null;				//临时筛选器
	/**
	 * Committed filter that every request and the summary text read from.
	 */
	private FilterControl mFilter = null;					//最终筛选器
	private TextView mFilterInfoTV = null;					//筛选信息
	private TextView mTitText = null;						//标题提示
	
	/**
	 * One listener serves the header buttons and the views inside the filter dialog, told apart by
	 * view id.
	 */
	private OnClickListener recommendClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.header_left_btn:
				finish();
				break;
			case R.id.header_right_btn:
				openFilterDialog();
				break;
			case R.id.now_city:
			case R.id.change_city:
				// These ids exist only in the dialog layout, so mCityChange is already assigned by
				// the time they can be clicked.
				if(mCityChange.isShown()) {
					mCityChange.setVisibility(View.GONE);
				}else
					mCityChange.setVisibility(View.VISIBLE);
				break;
			// Only the label changes here; cityListener has already written the chosen city id and
			// name into mTemFilter.
			case R.id.sure_city:
				mCityChange.setVisibility(View.GONE);
				mCityTv.setText(mTemFilter.getCityName());
				break;
			// OK copies all six filter fields from the working copy, refreshes the summary, then
			// reloads from page 1.
			case R.id.skill_btn_ok:
				mskillsSortDialog.dismiss();
				mFilter.setArrayBy(mTemFilter.getArrayBy());
				mFilter.setWantBy(mTemFilter.getWantBy());
				mFilter.setCityId(mTemFilter.getCityId());
				mFilter.setPlaceBy(mTemFilter.getPlaceBy());
				mFilter.setCityName(mTemFilter.getCityName());
				mFilter.setCateBy(mTemFilter.getCateBy());
				setFilterInfo();
				startFilter();
				break;
			case R.id.skill_btn_not:
				mskillsSortDialog.dismiss();
				// Discards the edits; the next openFilterDialog builds a fresh working copy
				// because copyFilter creates one when this is null.
				mTemFilter = null;
				break;
			// Adding requires an account or a third-party login, and then phone verification; each
			// failed check shows its prompt and stops.
			case R.id.addskill:
				mskillsSortDialog.dismiss();
				//检查是否已登录
				if(!CommonUtils.getInstance().hasAccount(TalkActivity.this)
						&&!AccessTokenKeeper.isThirdPartyLogin(TalkActivity.this)) {
					showLoginPrompt();
					break;
				}
				//检查是否已验证
				if(!CommonUtils.getInstance().getIsVerify(TalkActivity.this)) {
					showVerifyPrompt();
					break;
				}
				Intent i = new Intent();
				i.setClass(TalkActivity.this, SelectskillsActivity.class);
				startActivity(i);
				break;
			}
		}
	};
	
	private OnItemClickListener recommendItemclick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item comes from the adapter, not from mSkillLists directly, so the position
			// matches whatever the list view shows.
			SkillsBean item = (SkillsBean) parent.getAdapter().getItem(position);
			Intent intent = new Intent();
			if(null!=item) {
				MobclickAgent.onEvent(TalkActivity.this, "skills_list_skills_details_event");
				intent.putExtra("id", item.id);
				intent.setClass(TalkActivity.this, SkillsInfoActivity.class);
				startActivity(intent);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_layout);
		//试图获取定位信息
		getNowLocation();
		// init must run before initFilter and getSkills: setFilterInfo writes into mFilterInfoTV,
		// and getSkills reads mPageControler, both assigned in init.
		init();
		initFilter();
		// First load shows the blocking indicator; later refresh and load-more calls pass false.
		getSkills(mFilter.getCityId(), mCategory, mSubcategory, mFilter.getPlaceBy(), 
			mSearch, mPageControler.getPage(), mFilter.getWantBy(), 
			mFilter.getCateBy(), mFilter.getArrayBy(), Constant.longitude, Constant.latitude, true);
	}
	
	/**
	 * 初始化筛选器
	 */
	private void initFilter() {
		mFilter = new FilterControl();
		// City id 0 matches the nationwide entry that provinceListener builds for province 0.
		mFilter.setCityId(0);
		setFilterInfo();
	}
	
	/**
	 * 初始化布局
	 */
	private void init() {
		header = new HeaderView(this);
		header.titleTV.setText("随便聊");
		header.rightBtn.setVisibility(View.VISIBLE);
		header.rightBtn.setImageResource(R.drawable.icon_filter);
		header.leftBtn.setOnClickListener(recommendClick);
		header.rightBtn.setOnClickListener(recommendClick);
		
		mFilterInfoTV = (TextView) findViewById(R.id.order_text);
		mTitText = (TextView) findViewById(R.id.trading_review_text);
		
		mBranner = (ClickDarkImageView) findViewById(R.id.jump_iv);
		mBranner.setImageResource(R.drawable.banner_talk, 0, 0, 0);
		
		skillsListView = (PullToRefreshListView) findViewById(R.id.risk_list);
		skillsListView.setOnItemClickListener(recommendItemclick);
		skillsListView.setPullToListViewListener(new PullToListViewListener() {

			@Override
			public void onRefresh() {
				// Page 1 makes setRecommendData replace the list instead of appending to it.
				mPageControler.resetPage();
				getSkills(mFilter.getCityId(), mCategory, mSubcategory, mFilter.getPlaceBy(), 
					mSearch, mPageControler.getPage(), mFilter.getWantBy(), 
					mFilter.getCateBy(), mFilter.getArrayBy(), Constant.longitude, Constant.latitude, false);
			}

			@Override
			public void onLoadMore() {
				// Loads only while pages remain, e.g. page 2 of 3 requests page 3, and on page 3
				// of 3 nothing is requested.
				if(mPageControler.getPage() < mPageControler.getTotalPage()) {
					mPageControler.plusPage();
					getSkills(mFilter.getCityId(), mCategory, mSubcategory, mFilter.getPlaceBy(), 
						mSearch, mPageControler.getPage(), mFilter.getWantBy(), 
						mFilter.getCateBy(), mFilter.getArrayBy(), Constant.longitude, Constant.latitude, false);
				}
			}
		});
		
		// Banner height is a quarter of the screen width, e.g. 1080 px wide gives 270 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Constant.screenWidth/4);
		mBranner.setLayoutParams(params);
		mPageControler = new PageControl();
	}
	
	/**
	 * 获取服务列表信息
	 * @param category 大类
	 * @param subcategory 小类
	 * @param type 服务提供方式
	 */
	public void getSkills(final int cityId, final String category, final int subcategory, final int type, 
		final String search, final int index, final int selectType, final int sex, final int orderBy, 
		final double longitude, final double latitude, final boolean showDialog) {
		// The eleven values go to the task as strings, and doInBackground passes params[0] to
		// params[10] to the service in the same order as the executeOnExecutor arguments.
		CancelFrameworkService<String, Void, SkillsList> mTask = 
				new CancelFrameworkService<String, Void, SkillsList>() {
			Indicator indicator = null;
			@Override
			protected void onPreExecute() {
				// With showDialog, the indicator registers the task as its cancel listener, and
				// touches outside the indicator do not close it.
				if (showDialog){
					indicator = new Indicator(TalkActivity.this, R.style.indicator_dialog);
					indicator.setOnCancelListener(this);
					indicator.setCanceledOnTouchOutside(false);
					indicator.show();
				}
			}
			@Override
			protected SkillsList doInBackground(String... params) {
				SkillsList skillsList = null;
				// Each caught exception is printed and swallowed, leaving null, which
				// onPostExecute handles the same as an empty result.
				try {
					createSeckeyPlatformService();
					skillsList = mSeckeyPlatformService.getSkills(params[0], 
						params[1], params[2], params[3], params[4], params[5], 
						params[6], params[7], params[8], params[9], params[10]);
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
				return skillsList;
			}
			@Override
			protected void onPostExecute(SkillsList result) {
				if (null != indicator) {
					indicator.dismiss();
				}
				// No data: on page 1 the shown list is cleared, then the page is stepped back,
				// e.g. a load-more from 2 to 3 that returns nothing puts the page back at 2.
				if (result == null || result.skillsList == null || result.skillsList.isEmpty()) {
					if (mPageControler.getPage() == 1 && mSkillsAdapter != null) {
						mSkillLists.clear();
						mSkillsAdapter.notifyDataSetChanged();
					}
					mPageControler.reducePage();	
					Toast.makeText(TalkActivity.this, "暂无聊天数据", Toast.LENGTH_SHORT).show();
				} else {
					// Total pages must be stored before onHasdataResult, which compares the
					// current page against it.
					mPageControler.setTotalPage(result.countpage);
					onHasdataResult();
					setRecommendData(result);
				}
				// Runs after both outcomes, so the pull-to-refresh and load-more indicators always
				// stop.
				onNetworkComplete();
			}
			@Override
			protected void onCancelled(SkillsList result) {
				// Cancelling also steps the page back and stops both list indicators, the same as
				// an empty result.
				super.onCancelled(result);
				if (null != indicator) {
					indicator.dismiss();
				}
				mPageControler.reducePage();
				onNetworkComplete();
			}
			@Override
			public void onCancel(DialogInterface dialog) {
				super.onCancel(dialog);
			}
		};
		// Numbers become strings here, e.g. cityId 0 gives "0" and longitude 0.0 gives "0.0".
		autoCancel(mTask.executeOnExecutor(getNetworkExecutor(), Integer.toString(cityId), 
			category, Integer.toString(subcategory), Integer.toString(type), 
			search, Integer.toString(index), Integer.toString(selectType), Integer.toString(sex), 
			Integer.toString(orderBy), Double.toString(longitude), Double.toString(latitude)));
	}
	
	/**
	 * Page 1 replaces the list and later pages append, e.g. 10 rows plus a 10-row page 2 gives 20
	 * rows.
	 */
	public void setRecommendData(SkillsList result) {
		if(null == mSkillLists)
			mSkillLists = new ArrayList<SkillsBean>();
		if(mPageControler.getPage() == 1)
			mSkillLists.clear();
		for(SkillsBean skillsBean : result.skillsList) {
			mSkillLists.add(skillsBean);
		}
		setRecommendAdapter();
	}
	
	public void setRecommendAdapter() {
		// The adapter is created once over mSkillLists; later calls only notify, which relies on
		// that list never being replaced.
		if (mSkillsAdapter == null){
			mSkillsAdapter = new SubSkillsListAdapter(this, mSkillLists);
			skillsListView.setAdapter(mSkillsAdapter);
		}else{
			mSkillsAdapter.notifyDataSetChanged();
		}
	}
	
	private void onHasdataResult() {
		// Pulling to load more stays enabled only while the current page is below the total page
		// count.
		if (mPageControler.getPage() < mPageControler.getTotalPage()) {
			skillsListView.setPullLoadEnable(true);
		} else {
			skillsListView.setPullLoadEnable(false);
		}
	}
	
	private void onNetworkComplete(){
		skillsListView.stopRefresh();
		skillsListView.stopLoadMore();
	}
	
	private void startFilter() {
		// A filter change always restarts at page 1, shown with the blocking indicator.
		mPageControler.resetPage();
		getSkills(mFilter.getCityId(), mCategory, mSubcategory, mFilter.getPlaceBy(), 
			mSearch, mPageControler.getPage(), mFilter.getWantBy(), 
			mFilter.getCateBy(), mFilter.getArrayBy(), Constant.longitude, Constant.latitude, true);
	}
	
	/**
	 * 赋值筛选器
	 * @param control 筛选器
	 */
	private void copyFilter(FilterControl control) {
		// A null control leaves the working copy as a freshly constructed filter with nothing
		// copied.
		if(null == mTemFilter) {
			mTemFilter = new FilterControl();
		}
		if(null != control) {
			mTemFilter.setPlaceBy(control.getPlaceBy());
			mTemFilter.setCityId(control.getCityId());
			mTemFilter.setCityName(control.getCityName());
			mTemFilter.setWantBy(control.getWantBy());
			mTemFilter.setArrayBy(control.getArrayBy());
			mTemFilter.setCateBy(control.getCateBy());
		}
	}
	
	//排序条件选择
	private RadioGroup wantRadioGroup = null;
	private RadioGroup placeRadioGroup = null;
	private RadioGroup arrayRadioGroup = null;
	private Spinner proviceSp = null;
	private Spinner citySp = null;
	private ArrayAdapter<String> mProvinceAdapter = null;
	private ArrayAdapter<String> mCityAdapter = null;
	private TextView mChangeCityTV = null;
	private LinearLayout mCityChange = null;
	private TextView mCityTv = null;
	/**
	 * mProvinceLists and mProvinceDatas are parallel: index i holds a province bean and its
	 * display name, and spinner positions index both.
	 */
	private ArrayList<ProvinceBean> mProvinceLists = null;
	private ArrayList<String> mProvinceDatas = null;//省信息
	/**
	 * Same parallel layout for cities, with ids in mCityLists and names in mCityDatas.
	 */
	private ArrayList<CityBean> mCityLists = null;
	private ArrayList<String> mCityDatas = null;
	private ProviceProcess mProviceProcess = null;
	/**
	 * Id of the selected province; 0 is treated as nationwide and loads no cities.
	 */
	private int currentProvinceID = 0;
	private GetLocationProcess mLocationPro = null;
	
	/**
	 * Forces setCityAdapter to build a new adapter on its first call.
	 */
	private boolean mFirstInitCity = true;
	private HDialog mskillsSortDialog = null;
	/**
	 * 打开筛选对话框
	 */
	private void openFilterDialog() {
		// Copy first, so the dialog edits only mTemFilter and mFilter changes only on OK.
		copyFilter(mFilter);
		// The dialog is built once and reused; the listeners, spinners and province request are
		// set up only on this first open.
		if(null == mskillsSortDialog) {
			View filtView = getLayoutInflater().inflate(R.layout.skilll_select_panel, null);
			mChangeCityTV  = (TextView) filtView.findViewById(R.id.change_city);
			mCityTv = (TextView) filtView.findViewById(R.id.now_city);
			filtView.findViewById(R.id.skill_btn_ok).setOnClickListener(recommendClick);
			filtView.findViewById(R.id.skill_btn_not).setOnClickListener(recommendClick);
			filtView.findViewById(R.id.addskill).setOnClickListener(recommendClick);
			
			wantRadioGroup = (RadioGroup) filtView.findViewById(R.id.want_radiogroup);
			wantRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Gender is kept in cateBy: all is 0/0, free is wantBy 1, girl is cateBy 2 and
					// boy is cateBy 1, each with the other field 0.
					switch(checkedId) {
					case R.id.radio_all:
						mTemFilter.setWantBy(0);
						mTemFilter.setCateBy(0);
						break;
					case R.id.radio_free:
						mTemFilter.setWantBy(1);
						mTemFilter.setCateBy(0);
						break;
					case R.id.radio_gril:
						mTemFilter.setWantBy(0);
						mTemFilter.setCateBy(2);
						break;
					case R.id.radio_boy:
						mTemFilter.setWantBy(0);
						mTemFilter.setCateBy(1);
						break;
					}
				}
			});
			placeRadioGroup = (RadioGroup) filtView.findViewById(R.id.place_radiogroup);
			placeRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// placeBy 1 and 3 hide the city views; only 2 shows them, since only that mode
					// uses a chosen city.
					switch(checkedId) {
					case R.id.radio_network:
						mTemFilter.setPlaceBy(1);
						mChangeCityTV.setVisibility(View.GONE);
						mCityTv.setVisibility(View.GONE);
						break;
					case R.id.radio_city:
						mTemFilter.setPlaceBy(2);
						mChangeCityTV.setVisibility(View.VISIBLE);
						mCityTv.setVisibility(View.VISIBLE);
						break;
					case R.id.radio_near:
						mTemFilter.setPlaceBy(3);
						mChangeCityTV.setVisibility(View.GONE);
						mCityTv.setVisibility(View.GONE);
						break;
					}
				}
			});
			arrayRadioGroup = (RadioGroup) filtView.findViewById(R.id.order_radiogroup);
			arrayRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Order codes are 1 default, 2 time, 3 distance and 4 trace, the same codes
					// the switch below and setFilterInfo read.
					switch(checkedId) {
					case R.id.radio_distance:
						mTemFilter.setArrayBy(3);
						break;
					case R.id.radio_default:
						mTemFilter.setArrayBy(1);
						break;
					case R.id.radio_time:
						mTemFilter.setArrayBy(2);
						break;
					case R.id.radio_trace:
						mTemFilter.setArrayBy(4);
						break;
					}
				}
			});
			mChangeCityTV.setOnClickListener(recommendClick);
			
			mCityChange = (LinearLayout) filtView.findViewById(R.id.city_edit);
			
			proviceSp = (Spinner) filtView.findViewById(R.id.provice_sp);
			citySp = (Spinner) filtView.findViewById(R.id.city_sp);
			proviceSp.setOnItemSelectedListener(provinceListener);
			citySp.setOnItemSelectedListener(cityListener);
			mCityTv.setOnClickListener(recommendClick);
			mCityTv.setText(mTemFilter.getCityName());
			filtView.findViewById(R.id.sure_city).setOnClickListener(recommendClick);
			if(mProvinceLists == null) {
				mProvinceLists = new ArrayList<ProvinceBean>();
				mProvinceDatas = new ArrayList<String>();
				mCityLists = new ArrayList<CityBean>();
				mCityDatas = new ArrayList<String>();
			}
			if(null == mProviceProcess) {
				mProviceProcess = new ProviceProcess(this);
				mProviceProcess.setExecutor(getNetworkExecutor());
				mProviceProcess.setOnProviceGainListener(this);
			}
			// Provinces arrive later through onProvinceGainSuccess, which fills the spinner and
			// triggers provinceListener.
			mProviceProcess.getProvinceInfo();
			mskillsSortDialog = new HDialog(this, R.style.detail_dialog);
			mskillsSortDialog.setContentView(filtView);
			mskillsSortDialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
		// check() may fire the listeners above, which rewrite mTemFilter from the checked button;
		// a code outside 1 to 4 leaves the radios unchanged.
		switch(mTemFilter.getArrayBy()) {
		case 1:
			arrayRadioGroup.check(R.id.radio_default);
			break;
		case 2:
			arrayRadioGroup.check(R.id.radio_time);
			break;
		case 3:
			arrayRadioGroup.check(R.id.radio_distance);
			break;
		case 4:
			arrayRadioGroup.check(R.id.radio_trace);
			break;
		}
		switch(mTemFilter.getPlaceBy()) {
		case 1:
			placeRadioGroup.check(R.id.radio_network);
			mChangeCityTV.setVisibility(View.GONE);
			mCityTv.setVisibility(View.GONE);
			break;
		case 2:
			placeRadioGroup.check(R.id.radio_city);
			mChangeCityTV.setVisibility(View.VISIBLE);
			mCityTv.setVisibility(View.VISIBLE);
			break;
		case 3:
			placeRadioGroup.check(R.id.radio_near);
			mChangeCityTV.setVisibility(View.GONE);
			mCityTv.setVisibility(View.GONE);
			break;
		}
		// When wantBy is 0, cateBy picks the gender button; wantBy 2 and 3 also map to girl and
		// boy, and if the listener fires, radio_gril rewrites them as wantBy 0, cateBy 2.
		switch(mTemFilter.getWantBy()) {
		case 0:
			//性别选择保存在cateBy中
			if(mTemFilter.getCateBy() == 2)
				wantRadioGroup.check(R.id.radio_gril);
			else if(mTemFilter.getCateBy() == 1)
				wantRadioGroup.check(R.id.radio_boy);
			else
				wantRadioGroup.check(R.id.radio_all);
			break;
		case 1:
			wantRadioGroup.check(R.id.radio_free);
			break;
		case 2:
			wantRadioGroup.check(R.id.radio_gril);
			break;
		case 3:
			wantRadioGroup.check(R.id.radio_boy);
			break;
		}
		mskillsSortDialog.show();
	}
	
	/**
	 * 获取当前位置
	 */
	private void getNowLocation() {
		// A coordinate of exactly 0.0 is read as not yet known; the process is reused, and its
		// result lands in onReceiveLocation.
		if(Constant.longitude == 0.0 || Constant.latitude == 0.0) {
			if(null == mLocationPro) {
				mLocationPro = new GetLocationProcess(getApplicationContext(), this);
			}
			mLocationPro.requestMyLocation("noall");
		}
	}
	
	private OnItemSelectedListener provinceListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Picking a province clears both city lists, then either adds one nationwide entry
			// with id 0 or requests the cities asynchronously.
			currentProvinceID = mProvinceLists.get(position).proId;
			mCityDatas.clear();
			mCityLists.clear();
			if(mCityAdapter != null) {
				mCityAdapter.notifyDataSetChanged();
			}
			// On the first selection mCityAdapter can still be null, so this line may set a null
			// adapter.
			citySp.setAdapter(mCityAdapter);
			if(currentProvinceID == 0) {
				//说明是全国
				CityBean bean = new CityBean();
				ArrayList<CityBean> list = new ArrayList<CityBean>(1);
				bean.cityId = 0;
				bean.cityName = "全国";
				list.add(bean);
				setCityData(list);
			}else
			{
				mProviceProcess.getCityInfo(String.valueOf(currentProvinceID));
				DLog.d("currentProvinceID = ", "" + currentProvinceID);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	private OnItemSelectedListener cityListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Position indexes both parallel city lists to get the id and the name shown.
			mTemFilter.setCityId(mCityLists.get(position).cityId);
			mTemFilter.setCityName(mCityDatas.get(position));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	/**
	 * 设置省信息
	 */
	private void setProvinceData(ArrayList<ProvinceBean> lists) {
		// Both lists are replaced together, keeping their indexes aligned, and a new adapter is
		// built each time.
		mProvinceDatas.clear();
		mProvinceLists.clear();
		for(ProvinceBean provinceBean : lists) {
			mProvinceLists.add(provinceBean);
			mProvinceDatas.add(provinceBean.proName);
		}
		setProvinceAdapter();
	}
	/**
	 * 设置省适配器
	 */
	private void setProvinceAdapter() {
		mProvinceAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_text, mProvinceDatas);
		mProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		proviceSp.setAdapter(mProvinceAdapter);
	}
	/**
	 * 设置市信息
	 */
	private void setCityData(ArrayList<CityBean> lists) {
		// Appends without clearing; provinceListener clears the lists before each new city set.
		for(CityBean cityBean : lists) {
			mCityLists.add(cityBean);
			mCityDatas.add(cityBean.cityName);
		}
		setCityAdapter();
	}
	/**
	 * 设置市适配器
	 */
	private void setCityAdapter() {
		// After the first build the same adapter is reused, because it wraps the same mCityDatas
		// instance.
		if(mFirstInitCity || mCityAdapter == null) {
			mCityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_text, mCityDatas);
			mCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			citySp.setAdapter(mCityAdapter);
			mFirstInitCity = false;
		}else
			mCityAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 设置筛选信息
	 */
	public void setFilterInfo() {
		// Builds "place-gender/free-order", e.g. placeBy 3, wantBy 0, cateBy 1 and arrayBy 2 give
		// "附近-男-时间排序"; unknown codes fall back to the city name, 全部 and 推荐排序.
		String filterInfo = "";
		//设置city
		switch(mFilter.getPlaceBy()) {
		case 1:
			filterInfo += "全国" + "-";
			break;
		case 2:
			filterInfo += mFilter.getCityName() + "-";
			break;
		case 3:
			filterInfo += "附近" + "-";
			break;
		default:
			filterInfo += mFilter.getCityName() + "-";
			break;
		}
		//设置是否免费
		if(mFilter.getWantBy() == 1) {
			filterInfo += "免费"+"-";
		}else {
			switch(mFilter.getCateBy()) {
			case 0:
				filterInfo += "全部" + "-";
				break;
			case 1:
				filterInfo += "男" + "-";
				break;
			case 2:
				filterInfo += "女" + "-";
				break;
			default:
				filterInfo += "全部" + "-";
				break;
			}
		}
		switch(mFilter.getArrayBy()) {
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
		
		//显示筛选信息
		mFilterInfoTV.setText(filterInfo);
	}
	
	/**
	 * 显示登录提示
	 */
	private void showLoginPrompt() {
		// The login button opens LoginWayActivity; cancel only closes the prompt.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("登录提示");
		builder.setMessage("请先登录");
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(TalkActivity.this, LoginWayActivity.class));
			}}
		);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}}
		);
		builder.create().show();
	}
	
	/**
	 * 显示验证提示
	 */
	private void showVerifyPrompt() {
		// The verify button opens MyTabActivity; cancel only closes the prompt.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("验证提示");
		builder.setMessage("请先完成手机验证！");
		builder.setPositiveButton("验证", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();//关闭对话框
				Intent it = new Intent(TalkActivity.this, MyTabActivity.class);
				startActivity(it);
		}});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
		}});
		builder.create().show();
	}
	
	/**
	 * ProviceProcess callbacks, registered in openFilterDialog; only the dialog's spinners use
	 * them.
	 */
	@Override
	public void onProvinceGainSuccess(ArrayList<ProvinceBean> result) {
		//可以获取到省信息
		setProvinceData(result);
	}

	@Override
	public void onProvinceGainFailure() {
		Toast.makeText(this, "获取省份信息失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCityGainSuccess(ArrayList<CityBean> result) {
		setCityData(result);
	}

	@Override
	public void onCityGainFailure() {
		Toast.makeText(this, "获取城市信息失败", Toast.LENGTH_SHORT).show();
		// After a failure the city spinner is left with no adapter until another province is
		// picked.
		citySp.setAdapter(null);
	}

	@Override
	public void onReceiveLocation(double longitude, double latitude, String addr) {
		// Stored globally in Constant, so every later request, and getNowLocation's zero check,
		// sees these coordinates.
		Constant.longitude = longitude;
		Constant.latitude = latitude;
	}

	/**
	 * On failure the coordinates in Constant are left as they are, and requests keep sending them.
	 */
	@Override
	public void onLocationFailure() {
	}
	
}
