/*
 * Lists skill entries from a paged server query and lets the user narrow them through a filter
 * dialog. onCreate may start a location request, builds the views and paging state, sets up a
 * default FilterControl, then calls getSkills; pull-to-refresh, load-more and the dialog's OK
 * button call getSkills again with the current page. getSkills runs a cancellable background task
 * on the network executor, and on success records the total page count, toggles load-more, and
 * either replaces or extends mSkillLists, the list behind the adapter. The dialog edits a working
 * copy, mTemFilter, and only OK copies it into mFilter, relabels the summary and restarts from the
 * first page. The province and city spinners are filled by ProviceProcess callbacks, and the
 * location callback writes the shared Constant coordinates that every query sends.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import com.zenberio.processcomp.ProviceProcess;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.ui.SubSkillsListAdapter;
import com.zenberio.ui.pulltorefresh.PullToRefreshListView;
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

/**
 * 学语言界面
 */
public class StudyLanguageActivity extends BaseActivity implements ProviceProcess.OnProviceGainListener,
		GetLocationProcess.OnBaiduLocationListener {

	/**
	 * 自定义Header
	 */
	private HeaderView header = null;
	/**
	 * 筛选信息
	 */
	private TextView mFilterInfoTV;
	/**
	 * 刷新时信息
	 */
	private TextView mTitText;
	/**
	 * 显示列表对象
	 */
	private PullToRefreshListView skillsListView;
	/**
	 * 列表数据对象
	 */
	private ArrayList<SkillsBean> mSkillLists = null;
	/**
	 * 特长适配器
	 */
	private SubSkillsListAdapter mSkillsAdapter = null;
	/**
	 * 页码控制
	 */
	private PageControl mPageControler = null;

	/**
	 * Fixed query values sent with every getSkills call; none of the three is reassigned here, so
	 * mSearch always travels as a null element of the parameter array.
	 */
	private int mSubcategory = 62;
	private String mSearch = null;
	private String mCategory = "2";

	/**
	 * mTemFilter is the dialog's working copy, created by copyFilter and dropped by the cancel
	 * button; mFilter is the applied filter that every query and the summary label read.
	 */
	private FilterControl mTemFilter = null;
	private FilterControl mFilter = null;

	/**
	 * 左侧右侧按扭
	 */
	private View.OnClickListener recommendClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves the header buttons and the filter dialog's views, dispatching on
			// view id.
			switch (v.getId()) {
			case R.id.header_left_btn:
				StudyLanguageActivity.this.finish();
				break;
			case R.id.header_right_btn:
				openFilterDialog();
				break;
			case R.id.jump_iv:
				Intent intent = new Intent(StudyLanguageActivity.this, MainLeftActivity.class);
				intent.putExtra("url", "http://app.sample.example/adventure.php?");
				intent.putExtra("title", "大冒险");
				startActivity(intent);
				break;
			// Collapses the city panel and shows the name that cityListener last stored in
			// mTemFilter; mFilter is left alone until OK is pressed.
			case R.id.sure_city:
				mCityChange.setVisibility(View.GONE);
				mCityTv.setText(mTemFilter.getCityName());
				break;
			// The dialog is closed first, then the user must have an account or a third-party
			// login, and then be verified, before SelectskillsActivity opens; each failed check
			// shows its own prompt instead.
			case R.id.addskill:
				mskillsSortDialog.dismiss();
				if (!CommonUtils.getInstance().hasAccount(StudyLanguageActivity.this)
						&& !AccessTokenKeeper.isThirdPartyLogin(StudyLanguageActivity.this)) {
					showLoginPrompt();
				} else if (!CommonUtils.getInstance().getIsVerify(StudyLanguageActivity.this)) {
					showVerifyPrompt();
				} else {
					Intent i = new Intent();
					i.setClass(StudyLanguageActivity.this, SelectskillsActivity.class);
					startActivity(i);
				}
				break;
			// now_city and change_city both toggle the same city_edit panel.
			case R.id.now_city:
				if (mCityChange.isShown()) {
					mCityChange.setVisibility(View.GONE);
				} else {
					mCityChange.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.change_city:
				if (mCityChange.isShown()) {
					mCityChange.setVisibility(View.GONE);
				} else {
					mCityChange.setVisibility(View.VISIBLE);
				}
				break;
			// Copies the six working fields into mFilter one by one, then relabels the summary
			// before startFilter re-queries from the reset page.
			case R.id.skill_btn_ok:
				mskillsSortDialog.dismiss();
				mFilter.setArrayBy(mTemFilter.getArrayBy());
				mFilter.setWantBy(mTemFilter.getWantBy());
				mFilter.setCityId(mTemFilter.getCityId());
				mFilter.setPlaceBy(mTemFilter.getPlaceBy());
				mFilter.setCityName(mTemFilter.getCityName());
				mFilter.setCateBy(mTemFilter.getCateBy());

				StudyLanguageActivity.this.setFilterInfo();

				startFilter();
				break;
			// Discards the working copy; the next openFilterDialog rebuilds it from mFilter
			// through copyFilter.
			case R.id.skill_btn_not:
				mskillsSortDialog.dismiss();
				mTemFilter = null;
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 列表的点击事件
	 */
	private AdapterView.OnItemClickListener recommendItemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The item comes from the adapter at the tapped position, and only a non-null item
			// opens the detail screen with its id.
			SkillsBean item = (SkillsBean) parent.getAdapter().getItem(position);
			if (null != item) {
				// 跳转
				MobclickAgent.onEvent(StudyLanguageActivity.this, "skills_list_skills_details_event");
				Intent intent = new Intent();
				intent.putExtra("id", item.id);
				intent.setClass(StudyLanguageActivity.this, SkillsInfoActivity.class);
				startActivity(intent);
			}
		}
	};

	private RadioGroup wantRadioGroup = null;

	private RadioGroup placeRadioGroup = null;

	private RadioGroup arrayRadioGroup;

	private Spinner proviceSp = null;
	private Spinner citySp = null;

	private ArrayAdapter<String> mProvinceAdapter = null;
	private ArrayAdapter<String> mCityAdapter = null;
	/**
	 * 省份城市数据
	 */
	private ArrayList<ProvinceBean> mProvinceLists;
	private ArrayList<String> mProvinceDatas;
	private ArrayList<CityBean> mCityLists = null;
	private ArrayList<String> mCityDatas = null;

	private ProviceProcess mProviceProcess = null;

	/**
	 * 0 marks the whole-country entry, which provinceListener answers locally instead of fetching
	 * cities.
	 */
	private int currentProvinceID = 0;
	/**
	 * Lets setCityAdapter create the city adapter once and only notify it afterwards.
	 */
	private boolean mFirstInitCity = true;

	/**
	 * Built lazily on the first openFilterDialog and reused after that.
	 */
	private HDialog mskillsSortDialog = null;

	private LinearLayout mCityChange;
	private TextView mChangeCityTV;
	private TextView mCityTv;
	/**
	 * 位置获取
	 */
	private GetLocationProcess mLocationPro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before initFilter, because setFilterInfo writes to mFilterInfoTV, and
		// before getSkills, which needs mPageControler. The location request is asynchronous, so
		// this first query sends whatever Constant holds at that moment.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.risk_layout);
		getNowLocation();
		init();

		// 初始化过滤控制对象
		initFilter();
		getSkills(mFilter.getCityId(), mCategory, mSubcategory, mFilter.getPlaceBy(), mSearch, mPageControler.getPage(),
				mFilter.getWantBy(), mFilter.getCateBy(), mFilter.getArrayBy(), Constant.longitude, Constant.latitude,
				true);
	}

	/**
	 * 初始化过滤控制对象
	 */
	private void initFilter() {
		// Only the city id is set here; the other fields keep the FilterControl defaults, which
		// setFilterInfo and the first query read.
		mFilter = new FilterControl();
		mFilter.setCityId(0);
		setFilterInfo();
	}

	private void init() {
		header = new HeaderView(this);

		header.titleTV.setText("学语言");
		header.rightBtn.setVisibility(View.VISIBLE);
		header.rightBtn.setImageResource(R.drawable.icon_filter);
		header.rightBtn.setOnClickListener(recommendClick);
		header.leftBtn.setOnClickListener(recommendClick);

		mFilterInfoTV = (TextView) findViewById(R.id.order_text);

		mTitText = (TextView) findViewById(R.id.trading_review_text);
		// 隐藏起来
		findViewById(R.id.jump_iv).setVisibility(View.GONE);
		skillsListView = (PullToRefreshListView) findViewById(R.id.risk_list);

		skillsListView.setOnItemClickListener(recommendItemclick);
		// Refresh resets the page and re-queries without the blocking indicator.
		skillsListView.setPullToListViewListener(new PullToRefreshListView.PullToListViewListener() {

			@Override
			public void onRefresh() {
				mPageControler.resetPage();
				getSkills(mFilter.getCityId(), mCategory, mSubcategory, mFilter.getPlaceBy(), mSearch, mPageControler
						.getPage(), mFilter.getWantBy(), mFilter.getCateBy(), mFilter.getArrayBy(), Constant.longitude,
						Constant.latitude, false);
			}

			@Override
			public void onLoadMore() {
				// Example: on page 2 of 3, the page moves to 3 and is fetched; on page 3 of 3 no
				// request is made.
				if (mPageControler.getPage() < mPageControler.getTotalPage()) {
					mPageControler.plusPage();
					getSkills(mFilter.getCityId(), mCategory, mSubcategory, mFilter.getPlaceBy(), mSearch, mPageControler
							.getPage(), mFilter.getWantBy(), mFilter.getCateBy(), mFilter.getArrayBy(), Constant.longitude,
							Constant.latitude, false);
				}
			}
		});
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-1, Constant.screenWidth / 4);

		// The pull listeners read mPageControler only when they fire, so creating it last in init
		// is enough, as long as onCreate's first getSkills comes after init.
		mPageControler = new PageControl();
	}

	/**
	 * 开始筛选
	 */
	private void startFilter() {
		mPageControler.resetPage();
		getSkills(mFilter.getCityId(), mCategory, mSubcategory, mFilter.getPlaceBy(), mSearch, mPageControler.getPage(),
				mFilter.getWantBy(), mFilter.getCateBy(), mFilter.getArrayBy(), Constant.longitude, Constant.latitude,
				true);
	}

	/**
	 * 加载推荐数据
	 */
	public void getSkills(int cityId, String category, int subcategory, int type, String search, int index,
			int selectType, int sex, int orderBy, double longitude, double latitude, final boolean showDialog) {

		// Every argument is passed as a string, in the order the platform service takes them.
		CancelFrameworkService<String, Void, SkillsList> getSkillsTask = new CancelFrameworkService<String, Void, SkillsList>() {

			Indicator indicator = null;

			@Override
			protected void onPreExecute() {
				// The indicator is shown only for blocking loads, and the task itself is
				// registered as its cancel listener.
				if (showDialog) {
					indicator = new Indicator(StudyLanguageActivity.this, R.style.indicator_dialog);
					indicator.setOnCancelListener(this);
					indicator.setCanceledOnTouchOutside(false);
					indicator.show();
				}
			}

			@Override
			protected SkillsList doInBackground(String... params) {
				// Each caught exception is printed and null is returned, which onPostExecute
				// treats like an empty result.
				SkillsList skillsList = null;
				try {
					createSeckeyPlatformService();
					skillsList = mSeckeyPlatformService.getSkills(params[0], // 城市ID
							params[1], // 类别ID
							params[2], // 小类别ID
							params[3], // 位置类别
							params[4], // 关键字
							params[5], // 当前获取第几页
							params[6], // 发布需求
							params[7], // 性别需求
							params[8], // 排序需求
							params[9], // 经度
							params[10]);// 纬度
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
				// With data, the total is stored first because onHasdataResult compares against
				// it. Without data, page 1 with an existing adapter empties the list, and
				// reducePage is applied to the counter that load-more advanced with plusPage.
				if (null != result && null != result.skillsList && !result.skillsList.isEmpty()) {
					mPageControler.setTotalPage(result.countpage);
					onHasdataResult();
					setRecommendData(result);
				} else {
					if (mPageControler.getPage() == 1 && mSkillsAdapter != null) {
						mSkillLists.clear();
						mSkillsAdapter.notifyDataSetChanged();
					}
					mPageControler.reducePage();
					Toast.makeText(StudyLanguageActivity.this, "暂无大冒险数据", Toast.LENGTH_SHORT).show();
				}
				// Runs on every outcome, so the pull header and footer stop spinning.
				onNetworkComplete();
			}

			@Override
			protected void onCancelled(SkillsList result) {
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
		// The array order matches the params indices 0 to 10 in doInBackground; the cateBy
		// argument fills the sex slot and arrayBy fills the orderBy slot. The running task is
		// handed to autoCancel.
		autoCancel(getSkillsTask.executeOnExecutor(
				getNetworkExecutor(),
				new String[] { Integer.toString(cityId), category, Integer.toString(subcategory),
						Integer.toString(type), search, Integer.toString(index), Integer.toString(selectType),
						Integer.toString(sex), Integer.toString(orderBy), Double.toString(longitude),
						Double.toString(latitude) }));
	}

	/**
	 * 处理推荐课程数据
	 */
	public void setRecommendData(SkillsList result) {
		// Page 1 replaces the contents and later pages append. Example: 10 rows on page 1 plus 10
		// from page 2 give 20, and a refresh back to page 1 leaves only the new 10.
		if (mSkillLists == null) {
			mSkillLists = new ArrayList<SkillsBean>(0);
		}
		if (mPageControler.getPage() == 1) {
			mSkillLists.clear();
		}
		for (SkillsBean skillsBean : result.skillsList) {
			mSkillLists.add(skillsBean);
		}
		setRecommendAdapter();
	}

	/**
	 * 设置推荐课程适配器
	 */
	public void setRecommendAdapter() {
		// The adapter is built once around the mSkillLists instance, so later pages mutate that
		// same list and only notify; reassigning the list would detach it from the adapter.
		if (mSkillsAdapter == null) {
			mSkillsAdapter = new SubSkillsListAdapter(StudyLanguageActivity.this, mSkillLists);
			skillsListView.setAdapter(mSkillsAdapter);
		} else {
			mSkillsAdapter.notifyDataSetChanged();
		}
	}

	private void onHasdataResult() {
		// Example: page 1 of 3 enables load-more; page 3 of 3 disables it.
		if (mPageControler.getPage() < mPageControler.getTotalPage()) {
			skillsListView.setPullLoadEnable(true);
		} else {
			skillsListView.setPullLoadEnable(false);
		}
	}

	/**
	 * 网络访问完毕
	 */
	private void onNetworkComplete() {
		skillsListView.stopRefresh();
		skillsListView.stopLoadMore();
	}

	/**
	 * 设置提示内容
	 */
	private void onNodataResult() {
		mTitText.setVisibility(View.VISIBLE);
		mTitText.setText(R.string.listview_no_data);
	}

	/**
	 * 拷贝筛选内容
	 * 
	 * @param control
	 */
	private void copyFilter(FilterControl control) {
		// Creates the working copy if it is missing, then copies the six filter fields from
		// control; a null control leaves the copy unchanged.
		if (null == mTemFilter) {
			mTemFilter = new FilterControl();
		}
		if (null != control) {
			mTemFilter.setPlaceBy(control.getPlaceBy());
			mTemFilter.setCityId(control.getCityId());
			mTemFilter.setCityName(control.getCityName());

			mTemFilter.setWantBy(control.getWantBy());
			mTemFilter.setArrayBy(control.getArrayBy());
			mTemFilter.setCateBy(control.getCateBy());
		}
	}

	/**
	 * 打开筛选面板
	 * 
	 */
	private void openFilterDialog() {
		// The copy is made first so the radio listeners and the sync below work on a fresh
		// mTemFilter.
		copyFilter(mFilter);
		if (mskillsSortDialog == null) {
			View filtView = getLayoutInflater().inflate(R.layout.skilll_select_panel, null);

			mChangeCityTV = (TextView) filtView.findViewById(R.id.change_city);
			mCityTv = (TextView) filtView.findViewById(R.id.now_city);

			filtView.findViewById(R.id.skill_btn_ok).setOnClickListener(recommendClick);
			filtView.findViewById(R.id.skill_btn_not).setOnClickListener(recommendClick);
			filtView.findViewById(R.id.addskill).setOnClickListener(recommendClick); // 添加特长

			wantRadioGroup = (RadioGroup) filtView.findViewById(R.id.want_radiogroup);
			wantRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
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
					default:
						break;
					}
				}
			});
			placeRadioGroup = (RadioGroup) filtView.findViewById(R.id.place_radiogroup);
			placeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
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
					default:
						break;
					}
				}
			});
			arrayRadioGroup = (RadioGroup) filtView.findViewById(R.id.order_radiogroup);
			arrayRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.radio_default:
						mTemFilter.setArrayBy(1);
						break;
					case R.id.radio_time:
						mTemFilter.setArrayBy(2);
						break;
					case R.id.radio_distance:
						mTemFilter.setArrayBy(3);
						break;
					case R.id.radio_trace:
						mTemFilter.setArrayBy(4);
						break;
					default:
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
			// The spinner lists and ProviceProcess are created once, and provinces are requested
			// only when the dialog is first built.
			if (mProvinceLists == null) {
				mProvinceLists = new ArrayList<ProvinceBean>();
				mProvinceDatas = new ArrayList<String>();

				mCityLists = new ArrayList<CityBean>();
				mCityDatas = new ArrayList<String>();
			}
			if (mProviceProcess == null) {
				mProviceProcess = new ProviceProcess(this);
				mProviceProcess.setExecutor(getNetworkExecutor());
				mProviceProcess.setOnProviceGainListener(this);
			}
			mProviceProcess.getProvinceInfo();

			mskillsSortDialog = new HDialog(this, R.style.detail_dialog);
			mskillsSortDialog.setContentView(filtView);
			mskillsSortDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
		// Syncs the radio groups to the working copy; check() fires the listeners above, which
		// write matching values back into mTemFilter.
		switch (mTemFilter.getArrayBy()) {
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
		default:
			break;
		}
		switch (mTemFilter.getPlaceBy()) {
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
		default:
			break;
		}
		// For wantBy 0 the button follows cateBy, with 2 mapped to girl, 1 to boy and anything
		// else to all; wantBy values 2 and 3 are handled here although the listener never sets
		// them.
		switch (mTemFilter.getWantBy()) {
		case 0:
			if (mTemFilter.getCateBy() == 2)
				wantRadioGroup.check(R.id.radio_gril);
			else if (mTemFilter.getCateBy() == 1)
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
		default:
			break;
		}

		mskillsSortDialog.show();
	}

	/**
	 * 获取当前位置
	 */
	private void getNowLocation() {
		// Location is requested only when either coordinate is still 0; the result arrives in
		// onReceiveLocation.
		if (Constant.longitude == 0 || Constant.latitude == 0) {
			if (null == mLocationPro) {
				mLocationPro = new GetLocationProcess(getApplicationContext(), this);
			}
			mLocationPro.requestMyLocation("noall");
		}
	}

	/**
	 * 设置省份信息
	 * 
	 * @param lists
	 */
	private void setProvinceData(ArrayList<ProvinceBean> lists) {
		// Both lists are rebuilt in parallel, so index i in each refers to the same province,
		// which provinceListener relies on when it maps a position.
		mProvinceDatas.clear();
		mProvinceLists.clear();
		for (ProvinceBean provinceBean : lists) {
			mProvinceLists.add(provinceBean);
			mProvinceDatas.add(provinceBean.proName);
		}
		setProvinceAdapter();
	}

	/**
	 * 设置省份适配
	 */
	private void setProvinceAdapter() {
		// A new adapter is built on every province load.
		mProvinceAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_text, mProvinceDatas);
		mProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		proviceSp.setAdapter(mProvinceAdapter);
	}

	/**
	 * 设置城市信息
	 * 
	 * @param lists
	 */
	private void setCityData(ArrayList<CityBean> lists) {
		// Appends to both parallel city lists; provinceListener clears them before each province's
		// cities arrive.
		for (CityBean cityBean : lists) {
			mCityLists.add(cityBean);
			mCityDatas.add(cityBean.cityName);
		}
		setCityAdapter();
	}

	/**
	 * 设置城市适配
	 */
	private void setCityAdapter() {
		// After the first build, the existing adapter over mCityDatas is only notified.
		if (!mFirstInitCity && null != mCityAdapter) {
			mCityAdapter.notifyDataSetChanged();
		} else {
			mCityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_text, mCityDatas);
			mCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			citySp.setAdapter(mCityAdapter);
			mFirstInitCity = false;
		}
	}

	/**
	 * 省份选择监听
	 */
	private AdapterView.OnItemSelectedListener provinceListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			// Selecting a province empties the city lists. Id 0 gets one local "全国" entry with
			// cityId 0; any other id fetches its cities asynchronously, and they reach setCityData
			// through onCityGainSuccess.
			currentProvinceID = mProvinceLists.get(position).proId;
			mCityDatas.clear();
			mCityLists.clear();
			if (null != mCityAdapter) {
				mCityAdapter.notifyDataSetChanged();
			}
			citySp.setAdapter(mCityAdapter);
			if (currentProvinceID == 0) {
				CityBean bean = new CityBean();
				ArrayList<CityBean> list = new ArrayList<CityBean>(1);
				bean.cityId = 0;
				bean.cityName = "全国";
				list.add(bean);
				setCityData(list);
			} else {
				mProviceProcess.getCityInfo(String.valueOf(currentProvinceID));
				DLog.d("currentProvinceID = ", String.valueOf(currentProvinceID));
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * 城市选择监听
	 */
	private AdapterView.OnItemSelectedListener cityListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The parallel lists share indices, so the same position gives both the id and the
			// name stored in the working filter.
			mTemFilter.setCityId(mCityLists.get(position).cityId);
			mTemFilter.setCityName(mCityDatas.get(position));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * 设置筛选信息
	 */
	public void setFilterInfo() {
		// Builds the summary as place, audience and order joined by "-". Example: placeBy 2 with
		// city X, wantBy 0, cateBy 1, arrayBy 3 gives "X-男-距离排序"; a placeBy outside 1 to 3 also
		// falls back to the city name.
		String filterInfo = "";
		switch (mFilter.getPlaceBy()) {
		case 1:
			filterInfo += "全国-";
			break;
		case 2:
			filterInfo += mFilter.getCityName() + "-";
			break;
		case 3:
			filterInfo += "附近-";
			break;
		default:
			filterInfo += mFilter.getCityName() + "-";
			break;
		}

		// A wantBy of 1 replaces the gender part entirely.
		if (mFilter.getWantBy() == 1) {
			filterInfo += "免费-";
		} else {
			switch (mFilter.getCateBy()) {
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

		switch (mFilter.getArrayBy()) {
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

		mFilterInfoTV.setText(filterInfo);
	}

	/**
	 * 跳入登录界面
	 */
	private void showLoginPrompt() {
		// Offers to open LoginWayActivity or just dismiss.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("登录提示");
		builder.setMessage("请先登录");
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(StudyLanguageActivity.this, LoginWayActivity.class));
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 跳入验证界面
	 */
	private void showVerifyPrompt() {
		// Sends the user to MyTabActivity to verify, or dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("验证提示");
		builder.setMessage("请先完成手机验证！");
		builder.setPositiveButton("验证", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent it = new Intent(StudyLanguageActivity.this, MyTabActivity.class);
				startActivity(it);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * The province list fills the spinner, and its first selection triggers the city load.
	 */
	@Override
	public void onProvinceGainSuccess(ArrayList<ProvinceBean> result) {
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
		// On failure the city spinner's adapter is cleared.
		citySp.setAdapter(null);
	}

	@Override
	public void onReceiveLocation(double longitude, double latitude, String addr) {
		// These coordinates go into every later query; the list already shown is not fetched
		// again.
		Constant.longitude = longitude;
		Constant.latitude = latitude;
	}

	@Override
	public void onLocationFailure() {
	}

}
