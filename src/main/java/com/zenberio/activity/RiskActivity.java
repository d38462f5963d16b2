/*
 * Shows a paged, pull-to-refresh list of skill entries in category "5", with a filter dialog that
 * narrows results by place, by free or gender, and by sort order. onCreate asks for a location fix
 * if a shared coordinate is still zero, builds the header, banner and list, sets a default filter
 * and starts the first load. Every load goes through getSkills, which runs the request on the
 * network executor and, back on the UI thread, merges pages into mSkillLists and updates load-more
 * through the shared PageControl. The dialog edits a scratch filter that is copied into mFilter
 * only when its OK button is pressed, and its province and city spinners are filled by
 * asynchronous ProviceProcess callbacks.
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

/**
 * Implements the province and location listener interfaces so that the async lookups report
 * straight back into this activity's spinners and into the shared coordinates.
 */
public class RiskActivity extends BaseActivity implements ProviceProcess.OnProviceGainListener, GetLocationProcess.OnBaiduLocationListener {
	private HeaderView header = null;

	private TextView mFilterInfoTV;
	private TextView mTitText;

	private ArrayList<SkillsBean> mSkillLists = null;
	private PullToRefreshListView skillsListView;
	private SubSkillsListAdapter mSkillsAdapter = null;
	/**
	 * Holds the current page, starting from 1, and the total page count. Every request reads its
	 * page from here, and failed or cancelled requests roll it back with reducePage.
	 */
	private PageControl mPageControler = null; // 分页控制类
	private int mSubcategory = 0;
	private String mSearch = null;
	/**
	 * Sent unchanged as the category argument of every getSkills request.
	 */
	private String mCategory = "5";

	/**
	 * Scratch copy edited by the filter dialog. It is set to null by the dialog's cancel button
	 * and recreated by copyFilter on the next open.
	 */
	private FilterControl mTemFilter = null;
	private FilterControl mFilter = null;
	private GetLocationProcess mLocationPro;
	private ClickDarkImageView mBranner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.risk_layout);
		// The location request runs before init, but any fix arrives later, so the first load
		// below uses whatever the shared coordinates already hold.
		getNowLocation();
		// init must precede initFilter and the first load: setFilterInfo writes to mFilterInfoTV,
		// and getSkills reads mPageControler, and init creates both.
		init();
		initFilter();
		// The first load shows the blocking indicator, while later refresh and load-more calls
		// pass false and rely on the list's own indicators.
		getSkills(mFilter.getCityId(), mCategory, mSubcategory,
				mFilter.getPlaceBy(),mSearch , mPageControler.getPage(),
				mFilter.getWantBy(), mFilter.getCateBy(),
				mFilter.getArrayBy(), Constant.longitude, Constant.latitude,
				true);
	}

	private void initFilter() { // 默认无条件筛选
		mFilter = new FilterControl();
		// City id 0 matches the nationwide entry that provinceListener builds for province id 0.
		mFilter.setCityId(0);
		setFilterInfo();
	}

	private void init() {
		header = new HeaderView(this);
		header.titleTV.setText("真心话");
		header.rightBtn.setVisibility(View.VISIBLE);
		header.rightBtn.setImageResource(R.drawable.icon_filter);
		header.rightBtn.setOnClickListener(recommendClick);
		// Both header buttons share recommendClick, which tells them apart by view id.
		header.leftBtn.setOnClickListener(recommendClick);

		mFilterInfoTV = (TextView) findViewById(R.id.order_text);
		mTitText = (TextView) findViewById(R.id.trading_review_text);

		mBranner = (ClickDarkImageView) findViewById(R.id.jump_iv);
		mBranner.setImageResource(R.drawable.banner_risk, 0, 0, 0);
		mBranner.setOnClickListener(recommendClick);

		skillsListView = (PullToRefreshListView) findViewById(R.id.risk_list);
		skillsListView.setOnItemClickListener(recommendItemclick);

		skillsListView
				.setPullToListViewListener(new PullToRefreshListView.PullToListViewListener() {

					@Override
					public void onRefresh() {
						// Going back to the first page makes setRecommendData clear the list
						// before it adds the results, so a refresh replaces the rows instead of
						// appending them.
						mPageControler.resetPage();
						getSkills(mFilter.getCityId(), mCategory,
								mSubcategory, mFilter.getPlaceBy(), mSearch,
								mPageControler.getPage(), mFilter.getWantBy(),
								mFilter.getCateBy(), mFilter.getArrayBy(),
								Constant.longitude, Constant.latitude, false);
					}

					@Override
					public void onLoadMore() {
						// On the last page no request is sent.
						if (mPageControler.getPage() < mPageControler
								.getTotalPage()) {
							// The page is advanced before the request. If the request returns
							// nothing or is cancelled, reducePage undoes this, so the same page is
							// asked for again on the next pull.
							mPageControler.plusPage();
							getSkills(mFilter.getCityId(), mCategory,
									mSubcategory, mFilter.getPlaceBy(), mSearch,
									mPageControler.getPage(),
									mFilter.getWantBy(), mFilter.getCateBy(),
									mFilter.getArrayBy(), Constant.longitude,
									Constant.latitude, false);
						}
					}
				});
		// The banner height is a quarter of the screen width. For example, a width of 1080 px
		// gives a banner 270 px tall.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Constant.screenWidth / 4);
		mBranner.setLayoutParams(params);
		// Created after the pull listener is registered, which is fine because the listener reads
		// it only when it fires.
		mPageControler = new PageControl();
	}

	/*
	 * <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<筛选>>>>>>>> >>>>>>>>>>>>>>>>>>>>>>
	 */

	private void startFilter() {
		// Starts again from page 1 so the new filter's results replace the old rows.
		mPageControler.resetPage();
		getSkills(mFilter.getCityId(), mCategory, mSubcategory,
				mFilter.getPlaceBy(),mSearch, mPageControler.getPage(),
				mFilter.getWantBy(), mFilter.getCateBy(), mFilter.getArrayBy(),
				Constant.longitude, Constant.latitude, true);
	}

	/*
	 * <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<加载数据>>>>>>>> >>>>>>>>>>>>>>>>>>>>>>
	 */
	public void getSkills(int cityId, String category, int subcategory,
			int type, String search,int index, int selectType, int sex, int orderBy,
			double longitude, double latitude, boolean showDialog) {

		// The eleven string arguments are passed by position and forwarded in the same order to
		// the service: params[0] is the city id and params[10] is the latitude. showDialog is
		// captured from the enclosing method's parameter.
		autoCancel(new CancelFrameworkService<String, Void, SkillsList>() {
			Indicator indicator = null;

			@Override
			protected void onPreExecute() {
				if (showDialog) {
					indicator = new Indicator(RiskActivity.this,
							R.style.indicator_dialog);
					// Makes the task itself the indicator's cancel listener, so cancelling the
					// indicator reaches the task's onCancel below.
					indicator.setOnCancelListener(this);
					indicator.setCanceledOnTouchOutside(false);
					indicator.show();
				}
			}

			@Override
			protected SkillsList doInBackground(String... params) {
				SkillsList skillsList = null;
				try {
					// The service field is created or refreshed before it is used on this
					// background thread.
					createSeckeyPlatformService();
					skillsList = mSeckeyPlatformService.getSkills(params[0],
							params[1], params[2], params[3], params[4],
							params[5], params[6], params[7], params[8],
							params[9], params[10]);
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
				if (indicator != null)
					indicator.dismiss();
				// A null result, a missing list and an empty list all take this branch.
				if (result == null || result.skillsList == null
						|| result.skillsList.isEmpty()) {
					// On the first page the stale rows are cleared, so a filter with no matches
					// shows an empty list instead of the previous results.
					if (mPageControler.getPage() == 1 && mSkillsAdapter != null) {
						mSkillLists.clear();
						mSkillsAdapter.notifyDataSetChanged();
					}
					// Rolls back the page counter. For example, load-more moves to page 3, page 3
					// comes back empty, and the counter returns to 2.
					mPageControler.reducePage();
					Toast.makeText(RiskActivity.this, "暂无大冒险数据",
							Toast.LENGTH_SHORT).show();
				} else {
					// The total is stored before onHasdataResult compares the current page against
					// it.
					mPageControler.setTotalPage(result.countpage);
					onHasdataResult();
					setRecommendData(result);
				}
				// Runs in every non-cancelled outcome, so the refresh and load-more indicators
				// always stop.
				onNetworkComplete();
			}

			@Override
			protected void onCancelled(SkillsList result) {
				super.onCancelled(result);
				if (indicator != null)
					indicator.dismiss();
				// Cancellation rolls back the page just as an empty result does.
				mPageControler.reducePage();
				onNetworkComplete();
			}

			@Override
			public void onCancel(DialogInterface dialog) {
				super.onCancel(dialog);
			}

		}.executeOnExecutor(getNetworkExecutor(), Integer.toString(cityId),
				category, Integer.toString(subcategory),
				Integer.toString(type), search,Integer.toString(index),
				Integer.toString(selectType), Integer.toString(sex),
				Integer.toString(orderBy), Double.toString(longitude),
				Double.toString(latitude)));

	}

	public void setRecommendData(SkillsList result) {
		
		// The list is created once and never reassigned, which lets the adapter built on it keep
		// seeing later changes.
		if (mSkillLists == null) {
			mSkillLists = new ArrayList<SkillsBean>(0);
		}
		// Page 1 replaces the contents and later pages append. For example, after a refresh page 1
		// clears and refills the list, then a load-more of page 2 adds to it.
		if (mPageControler.getPage() == 1) {
			mSkillLists.clear();
			
		}

		for (SkillsBean skillsBean : result.skillsList) {

			mSkillLists.add(skillsBean);
		}
		setRecommendAdapter();
	}

	public void setRecommendAdapter() {
		// The adapter is created and attached only once. After that, notifyDataSetChanged is
		// enough because the adapter shares the same mSkillLists object.
		if (mSkillsAdapter == null) {
			mSkillsAdapter = new SubSkillsListAdapter(RiskActivity.this,
					mSkillLists);
			skillsListView.setAdapter(mSkillsAdapter);
		} else {
			mSkillsAdapter.notifyDataSetChanged();

		}

	}

	// 请求完成后有数据时，根据分页情况设置是否可加载更多
	private void onHasdataResult() {
		// For example, page 2 of 2 turns load-more off, and page 1 of 3 turns it on.
		if (mPageControler.getPage() >= mPageControler.getTotalPage()) {
			skillsListView.setPullLoadEnable(false);
		} else {
			skillsListView.setPullLoadEnable(true);
		}
	}

	private void onNetworkComplete() {
		skillsListView.stopRefresh();
		skillsListView.stopLoadMore();
	}

	private void onNodataResult() {
		mTitText.setVisibility(View.VISIBLE);
		mTitText.setText(R.string.listview_no_data);
	}

	/*
	 * <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<点击事件>>>>>>>> >>>>>>>>>>>>>>>>>>>>>>
	 */
	private View.OnClickListener recommendClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the header, the banner and the filter dialog's views. The dialog
			// cases can fire only after openFilterDialog has inflated that view.
			switch (v.getId()) {
			case R.id.header_left_btn:
				finish();
				break;
			case R.id.header_right_btn:
				openFilterDialog();
				break;
			case R.id.jump_iv:
				// Opens the banner page in MainLeftActivity, passing "url" and "title" extras.
				Intent intent = new Intent(RiskActivity.this,MainLeftActivity.class);
				intent.putExtra("url", "http://www.risk-app.example/adventure.php?");
				intent.putExtra("title", "大冒险");
				startActivity(intent);
				break;
			case R.id.sure_city:
				// Closes the city editor and shows the city that cityListener last stored in the
				// scratch filter.
				mCityChange.setVisibility(View.GONE);
				mCityTv.setText(mTemFilter.getCityName());
				break;
			// 点击发布
			case R.id.addskill:
				// The dialog closes first. Publishing needs an account or a third-party login, and
				// then phone verification, and each missing step shows its own prompt instead.
				mskillsSortDialog.dismiss();
				if (!CommonUtils.getInstance().hasAccount(RiskActivity.this)&&!AccessTokenKeeper.isThirdPartyLogin(RiskActivity.this)) {
					showLoginPrompt();
					break;
				}
				if (!CommonUtils.getInstance().getIsVerify(RiskActivity.this)) {
					showVerifyPrompt();
					break;
				}
				Intent i = new Intent();
				i.setClass(RiskActivity.this, SelectskillsActivity.class);
				startActivity(i);
				break;
			case R.id.now_city:
				// now_city and change_city both toggle the same city editor.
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

			case R.id.skill_btn_ok:
				mskillsSortDialog.dismiss();
				// Commits the scratch values field by field. The label is then rebuilt and the
				// list reloaded from page 1.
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
				// Discards the uncommitted edits. copyFilter rebuilds the scratch filter from
				// mFilter on the next open.
				mTemFilter = null;
				break;
			default:
				break;
			}

		}
	};
	private AdapterView.OnItemClickListener recommendItemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item is read through the parent's adapter rather than by indexing mSkillLists,
			// and a null item is ignored.
			SkillsBean item = (SkillsBean) parent.getAdapter().getItem(position);
			if (item != null) {
				MobclickAgent.onEvent(RiskActivity.this, "skills_list_skills_details_event");
				Intent intent = new Intent();
				// Passes the entry's id as the "id" extra to the details screen.
				intent.putExtra("id", item.id);
				intent.setClass(RiskActivity.this, SkillsInfoActivity.class);
				startActivity(intent);
			}
		}

	};

	/*
	 * <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<筛选菜单>>>>>>>> >>>>>>>>>>>>>>>>>>>>>>
	 */
	private RadioGroup arrayRadioGroup;
	private RadioGroup wantRadioGroup = null;
	private RadioGroup placeRadioGroup = null;
	private TextView mChangeCityTV, mCityTv;
	private LinearLayout mCityChange;
	private Spinner proviceSp = null;
	private Spinner citySp = null;
	private ArrayAdapter<String> mProvinceAdapter = null;
	private ArrayAdapter<String> mCityAdapter = null;
	private ArrayList<String> mProvinceDatas;
	private ArrayList<ProvinceBean> mProvinceLists;
	private ArrayList<CityBean> mCityLists = null;
	private ArrayList<String> mCityDatas = null;
	private ProviceProcess mProviceProcess = null;
	/**
	 * Province id of the current spinner selection. The value 0 selects the built-in nationwide
	 * entry.
	 */
	private int currentProvinceID = 0;
	/**
	 * While true, the next city load creates and attaches a new adapter rather than only notifying
	 * the old one.
	 */
	private boolean mFirstInitCity = true;

	private HDialog mskillsSortDialog = null;

	/**
	 * Copies all six filter fields into the scratch filter, creating it if needed. A null argument
	 * leaves the scratch values as they are.
	 */
	private void copyFilter(FilterControl filter) {
		if (mTemFilter == null) {
			mTemFilter = new FilterControl();
		}
		if (filter != null) {
			mTemFilter.setPlaceBy(filter.getPlaceBy());
			mTemFilter.setCityId(filter.getCityId());
			mTemFilter.setCityName(filter.getCityName());
			mTemFilter.setWantBy(filter.getWantBy());
			mTemFilter.setArrayBy(filter.getArrayBy());
			mTemFilter.setCateBy(filter.getCateBy());

		}
	}

	private void openFilterDialog() {

		// Resyncs the scratch filter with the committed one, so each open starts from the last
		// applied filter and drops any unapplied changes.
		copyFilter(mFilter);
		// The panel, its listeners, the spinners and the province request are set up only on the
		// first open. Later opens only resync the radio groups below.
		if (mskillsSortDialog == null) {
			View filtView = getLayoutInflater().inflate(R.layout.skilll_select_panel, null);
			mChangeCityTV = (TextView) filtView.findViewById(R.id.change_city);
			mCityTv = (TextView) filtView.findViewById(R.id.now_city);
			(filtView.findViewById(R.id.skill_btn_ok))
					.setOnClickListener(recommendClick);
			(filtView.findViewById(R.id.skill_btn_not))
					.setOnClickListener(recommendClick);
			(filtView.findViewById(R.id.addskill))
					.setOnClickListener(recommendClick);
			// 技能进行需求筛选
			wantRadioGroup = (RadioGroup) filtView
					.findViewById(R.id.want_radiogroup);
			wantRadioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Each button sets the pair (wantBy, cateBy): all (0,0), free (1,0),
							// girl (0,2) and boy (0,1).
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
			// 根据技能地点进行筛选
			placeRadioGroup = (RadioGroup) filtView
					.findViewById(R.id.place_radiogroup);
			placeRadioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Place codes are network 1, city 2 and near 3. The city name and
							// change-city views are shown only for city.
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
			// 排序进行筛选
			arrayRadioGroup = (RadioGroup) filtView.findViewById(R.id.order_radiogroup);
			arrayRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Sort codes are default 1, time 2, distance 3 and trace 4.
					switch (checkedId) {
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
			(filtView.findViewById(R.id.sure_city)).setOnClickListener(recommendClick);
			// The four backing lists are allocated once and shared with the spinner adapters,
			// which show their later changes.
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
			// The request runs asynchronously, and the provinces arrive in onProvinceGainSuccess.
			mProviceProcess.getProvinceInfo();

			mskillsSortDialog = new HDialog(this, R.style.detail_dialog);
			mskillsSortDialog.setContentView(filtView);
			mskillsSortDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

				}
			});
		}

		// Checks the buttons that match the scratch codes. When a check changes the selection, the
		// group's listener writes the matching code back into mTemFilter. Codes outside these
		// cases leave the current check as it is.
		switch (mTemFilter.getArrayBy()) {
		case 1:
			arrayRadioGroup.check(R.id.radio_default);
			break;
		case 4:
			arrayRadioGroup.check(R.id.radio_trace);
			break;
		case 3:
			arrayRadioGroup.check(R.id.radio_distance);
			break;
		case 2:
			arrayRadioGroup.check(R.id.radio_time);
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
		}

		switch (mTemFilter.getWantBy()) {
		case 0:
			// With wantBy 0, cateBy decides the button: 2 gives girl, 1 gives boy, and anything
			// else gives all.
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
		// wantBy 2 or 3 selects the girl or boy button. When that changes the selection, the
		// listener rewrites the pair as (0,2) or (0,1).
		case 2:
			wantRadioGroup.check(R.id.radio_gril);
			break;
		case 3:
			wantRadioGroup.check(R.id.radio_boy);
			break;
		}

		mskillsSortDialog.show();

	}

	/*
	 * <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<百度地图>>>>>>>> >>>>>>>>>>>>>>>>>>>>>>
	 */
	private void getNowLocation() {
		// A location is requested only when either shared coordinate is still 0. The "noall"
		// argument is passed as it stands.
		if (Constant.longitude == 0 || Constant.latitude == 0) {
			if (mLocationPro == null) {
				mLocationPro = new GetLocationProcess(this
						.getApplicationContext(), this);
			}
			mLocationPro.requestMyLocation("noall");
		}

	}

	/*
	 * <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<省/市>>>>>>>> >>>>>>>>>>>>>>>>>>>>>>
	 */
	private void setProvinceData(ArrayList<ProvinceBean> results) {
		// Clears and refills both lists in the same order, so that a spinner position indexes both
		// alike.
		mProvinceDatas.clear();
		mProvinceLists.clear();
		for (ProvinceBean provinceBean : results) {
			mProvinceLists.add(provinceBean);
			mProvinceDatas.add(provinceBean.proName);
		}
		setProvinceAdapter();
	}

	private void setProvinceAdapter() {
		// A new adapter over mProvinceDatas is built and attached each time provinces arrive.
		mProvinceAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_text, mProvinceDatas);
		mProvinceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		proviceSp.setAdapter(mProvinceAdapter);
	}

	private void setCityData(ArrayList<CityBean> results) {

		// Appends without clearing. provinceListener clears both lists before it asks for a new
		// province's cities.
		for (CityBean cityBean : results) {
			mCityLists.add(cityBean);
			mCityDatas.add(cityBean.cityName);
		}
		setCityAdapter();
	}

	private void setCityAdapter() {
		// The first load, or a missing adapter, attaches a new adapter, while later loads only
		// notify because the adapter already wraps mCityDatas.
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

	/*
	 * <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<选择省spinner监听器>>>>>>>> >>>>>>>>>>>>>>>>>>>>>>
	 */
	private AdapterView.OnItemSelectedListener provinceListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The position is valid for mProvinceLists because setProvinceData fills it in step
			// with the spinner's string list.
			currentProvinceID = mProvinceLists.get(position).proId;
			// Old cities are removed and the cleared adapter is reattached before the new ones
			// arrive. This also restores the adapter after onCityGainFailure has detached it.
			mCityDatas.clear();
			mCityLists.clear();
			if (mCityAdapter != null) {
				mCityAdapter.notifyDataSetChanged();
			}
			citySp.setAdapter(mCityAdapter);
			// Province id 0 gets a single local city, "全国" (nationwide), with id 0 and no network
			// request.
			if (currentProvinceID == 0) {
				CityBean bean = new CityBean();
				ArrayList<CityBean> lists = new ArrayList<CityBean>(1);
				bean.cityId = 0;
				bean.cityName = "全国";
				lists.add(bean);
				setCityData(lists);
			} else {
				mProviceProcess.getCityInfo(String.valueOf(currentProvinceID));
				DLog.d("currentProvinceID = ", ""+currentProvinceID);
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/*
	 * <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<选择市spinner监听器>>>>>>>> >>>>>>>>>>>>>>>>>>>>>>
	 */
	private AdapterView.OnItemSelectedListener cityListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Both lists are filled in step, so one position indexes both. Only the scratch filter
			// changes here, and the OK button commits it.
			mTemFilter.setCityId(mCityLists.get(position).cityId);
			mTemFilter.setCityName(mCityDatas.get(position));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/*
	 * <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<筛选信息显示>>>>>>>> >>>>>>>>>>>>>>>>>>>>>>
	 */
	public void setFilterInfo() {
		// Builds the label as place, then want, then sort. For example, placeBy 3, wantBy 0,
		// cateBy 2 and arrayBy 2 give "附近-女-时间排序" (nearby, female, sorted by time).
		String filterInfo = "";
		switch (mFilter.getPlaceBy()) {
		case 1:
			filterInfo = new StringBuilder(filterInfo).append("全国-").toString();
			break;
		case 2:
			filterInfo = new StringBuilder(filterInfo).append(mFilter.getCityName()).append("-").toString();
			break;
		case 3:
			filterInfo = new StringBuilder(filterInfo).append("附近-").toString();
			break;
		// Any place code other than 1 to 3 shows the city name, as case 2 does.
		default:
			filterInfo = new StringBuilder(filterInfo).append(mFilter.getCityName()).append("-").toString();
			break;
		}
		// wantBy 1 is free; otherwise cateBy holds the gender (1 male, 2 female).
		if (mFilter.getWantBy() == 1) {
			filterInfo = new StringBuilder(filterInfo).append("免费-").toString();
		}else{
			switch (mFilter.getCateBy()) {
			case 0:
				filterInfo = new StringBuilder(filterInfo).append("全部-").toString();
				break;
			case 1:
				filterInfo = new StringBuilder(filterInfo).append("男-").toString();
				break;
			case 2:
				filterInfo = new StringBuilder(filterInfo).append("女-").toString();
				break;
			default:
				filterInfo = new StringBuilder(filterInfo).append("全部-").toString();
				break;
			}
		}
		switch (mFilter.getArrayBy()) {
		case 2:
			filterInfo = new StringBuilder(filterInfo).append("时间排序").toString();
			break;
		case 4:
			filterInfo = new StringBuilder(filterInfo).append("交易排序").toString();
			break;
		case 1:
			filterInfo = new StringBuilder(filterInfo).append("推荐排序").toString();
			break;
		case 3:
			filterInfo = new StringBuilder(filterInfo).append("距离排序").toString();
			break;
		// Any unknown sort code is labelled as the recommended sort, like code 1.
		default:
			filterInfo = new StringBuilder(filterInfo).append("推荐排序").toString();
			break;
		}

		mFilterInfoTV.setText(filterInfo);

	}

	/*
	 * <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<弹出提示>>>>>>>> >>>>>>>>>>>>>>>>>>>>>>
	 */
	private void showLoginPrompt() {
		// The positive button opens the login screen, and the negative one only closes the prompt.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("登录提示");
		builder.setMessage("请先登录");
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(RiskActivity.this,LoginWayActivity.class));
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

	private void showVerifyPrompt() {
		// The positive button opens MyTabActivity for phone verification, and the negative one
		// only closes the prompt.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("验证提示");
		builder.setMessage("请先完成手机验证！");
		builder.setPositiveButton("验证", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent it = new Intent(RiskActivity.this,MyTabActivity.class);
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

	@Override
	public void onProvinceGainSuccess(
			ArrayList<ProvinceBean> result) {
		// Replaces the province list and spinner adapter with the fetched results.
		setProvinceData(result);

	}

	@Override
	public void onProvinceGainFailure() {
		Toast.makeText(RiskActivity.this, "获取省份信息失败", Toast.LENGTH_SHORT)
				.show();

	}

	@Override
	public void onCityGainSuccess(ArrayList<CityBean> result) {
		// Appends the fetched cities to the lists that provinceListener has just cleared.
		setCityData(result);

	}

	@Override
	public void onCityGainFailure() {
		Toast.makeText(RiskActivity.this, "获取城市信息失败", Toast.LENGTH_SHORT)
				.show();
		// Detaches the city spinner's adapter, and provinceListener reattaches mCityAdapter on the
		// next province selection.
		citySp.setAdapter(null);

	}

	@Override
	public void onReceiveLocation(double lon, double lat, String locationName) {
		// Writes the shared coordinates that every later getSkills call reads. A request already
		// sent keeps the values it was built with.
		Constant.longitude = lon;
		Constant.latitude = lat;

	}

	@Override
	public void onLocationFailure() {
		
	}

}
