/*
 * Builds the home screen, which has two states tracked by mStateID. State 1 is a scrolling landing
 * page with tiles that open other activities, a banner grid and a paged "hot skills" list. State 2
 * hides that page and shows one big category's sub-categories as a horizontal tab strip over a
 * fragment pager. A filter dialog edits a scratch FilterControl (mTemFilter). In state 1 its
 * values feed the hot-skill query fields; in state 2 they are copied into mGetSkillFilter and
 * pushed into the page fragments. onCreate loads categories and requests the location, and both
 * location callbacks start the first hot-skill page, whose completion then loads the banner grid.
 * A broadcast receiver uploads call durations with retries, and a startup query offers to open
 * unconfirmed orders.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.bean.ActivityJumpBean;
import com.zenberio.analysis.bean.CategoryBean;
import com.zenberio.analysis.bean.CityBean;
import com.zenberio.analysis.bean.Hotskills;
import com.zenberio.analysis.bean.ProvinceBean;
import com.zenberio.base.Constant;
import com.zenberio.bean.FilterControl;
import com.zenberio.cache.image.BitmapCache;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.CategoryProcess;
import com.zenberio.processcomp.GetLocationProcess;
import com.zenberio.processcomp.ProviceProcess;
import com.zenberio.service.ServiceManager;
import com.zenberio.service.message.ImessageMutual;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.ui.ActivityAdapter;
import com.zenberio.ui.CategoryNavigationAdapter;
import com.zenberio.ui.HotskillsAdapter;
import com.zenberio.ui.MyFragmentPagerAdapter;
import com.zenberio.ui.widget.ClickDarkImageView;
import com.zenberio.ui.widget.ElasticScrollView;
import com.zenberio.ui.widget.FootView;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.HDialogHelper;
import com.zenberio.ui.widget.MyViewPager;
import com.zenberio.ui.widget.SkillHeader;
import com.zenberio.ui.widget.WarpListView;
import com.zenberio.ui.widget.WrapGridView;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;
import com.zenberio.utils.MoveBg;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 首页
 */
public class SkillsTabActivity extends BaseActivity implements ProviceProcess.OnProviceGainListener,
		GetLocationProcess.OnBaiduLocationListener, FootView.LoadListener, ElasticScrollView.OnRefreshListener {

	private ClickDarkImageView skills_screen_adventure = null;
	private ClickDarkImageView skills_screen_chat = null;
	/**
	 * Height of one tab cell in pixels. The 40 only holds until initView recomputes it as
	 * avg_width / 3 + 10; for a 720-pixel-wide screen that gives 144 / 3 + 10 = 58.
	 */
	private int height = 40;
	// 标签页初始化
	private SkillHeader header = null;
	private WrapGridView main_activity_gridview;
	/**
	 * Big-category numbers. selectCategory turns one into its decimal string and matches it
	 * against CategoryBean.cId, so 2 selects the category whose cId is "2".
	 */
	private static final int ALL = 0;
	private static final int PLAY = 1;
	private static final int LEARN = 2;
	private static final int HELP = 3;
	private static final int BUSINESS = 4;
	public static ArrayList<Integer> desShowNumber = new ArrayList<Integer>();
	/** 标志判断是否是第一次进入标签页第一次判断 */
	public static boolean Fist_In_AddTitle = false;
	/**
	 * Filter dialog, created anew by every openFilterDialog call. The addskill, skill_btn_ok and
	 * skill_btn_not handlers dismiss it, so they rely on the dialog having been opened first.
	 */
	private HDialog mskillsSortDialog = null;

	// 自定义titleBar标题
	private int avg_width = 0;
	private HorizontalScrollView horizontalScrollView;
	private LinearLayout linearLayout;
	/**
	 * Index of the selected sub-category page, or -1 right after a category switch. move treats -1
	 * as 0 when it animates the highlight, and filterSkills uses this value directly as an index
	 * into pageViews.
	 */
	private int mCurrentSelectID = -1;
	private RelativeLayout titleBarlayout;
	private TextView tv_front;
	private MyViewPager myViewPager;

	// 内容
	private ArrayList<Fragment> pageViews = null;
	/**
	 * Replaced with a new adapter every time initViewPager rebuilds the pages.
	 */
	private MyFragmentPagerAdapter myViewPagerAdapter = null;
	/**
	 * Each tab's inner TextView gets its position as its view id in getTextView, so the clicked
	 * view's id is the pager page to show.
	 */
	private View.OnClickListener titleClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			myViewPager.setCurrentItem(v.getId());
		}
	};

	/**
	 * Query fields for the hot-skill list, set by filter() from the dialog. startLoadSuccess
	 * reuses them for later pages. The starting values mType 3 and mOrderBy 3 match the defaults
	 * in the call gethotskillsList(0, 3, 1, 0, 0, 3).
	 */
	private int mCityId;
	private int mType = 3;
	private int mSelectType;
	private int mSex;
	private int mOrderBy = 3;

	private RadioGroup wantRadioGroup = null;
	private RadioGroup placeRadioGroup = null;

	private Spinner proviceSp = null;
	private Spinner citySp = null;

	private ArrayAdapter<String> mProvinceAdapter = null;
	private ArrayAdapter<String> mCityAdapter = null;
	

	/**
	 * mProvinceLists and mProvinceDatas are kept parallel, so spinner position i names and
	 * identifies the same province in both; mCityLists and mCityDatas follow the same rule for
	 * cities.
	 */
	private ArrayList<ProvinceBean> mProvinceLists;
	private ArrayList<CityBean> mCityLists = null;
	private ArrayList<String> mProvinceDatas;
	private ArrayList<String> mCityDatas = null;
	private ProviceProcess mProviceProcess = null;
	/**
	 * Province id of the current spinner choice. The value 0 makes provinceListener add one local
	 * nationwide entry instead of requesting cities.
	 */
	private int currentProvinceID = 0;
	
	private LinearLayout mCityChange;
	private TextView mCityTv;
	private TextView mChangeCityTV;
	// 定位相关
	private GetLocationProcess mLocationPro;
	
	// 搜索筛选
	private TextView mFilterInfoTV;
	/**
	 * Scratch copy that the filter dialog edits. It is set to null when the dialog's cancel button
	 * is used, and copyFilter recreates it on the next open.
	 */
	private FilterControl mTemFilter = null;
	/**
	 * Filter applied to the category pages. initViewPager and page selection pass it to fragments,
	 * and returning to the landing page resets it.
	 */
	private FilterControl mGetSkillFilter = new FilterControl();

	/**
	 * Wait indicator, created lazily by showWaittingDialog; getCategoryInfo's callbacks dismiss it
	 * only when it exists.
	 */
	private Indicator indicator = null;
	// 子分类
	private int mCategoryIndex = 0;
	/**
	 * Null until CategoryProcess succeeds. The tile handlers check for null before opening
	 * navigation, and openCategoryNavigation reads positions 0 to 3.
	 */
	private ArrayList<CategoryBean> mCategoryList;

	// 大分类
	private ClickDarkImageView mPlayIV;
	private ClickDarkImageView mLearnIV;
	private ClickDarkImageView mHelpIV;
	private ClickDarkImageView mBusinessIV;
	private ClickDarkImageView all_skills_iv;
	private ClickDarkImageView mLanguageIV;
	// 导航栏
	private RelativeLayout mNaviSkill;
	/**
	 * 1 while the landing page is shown, 2 while a category's pager is shown.
	 */
	private int mStateID;
	/**
	 * Navigation dialog, built once on first use and then shown or hidden on each request.
	 */
	private HDialog mCategoryNavigation = null;

	// 导航栏内容
	private WrapGridView category_gv_play = null;
	private WrapGridView category_gv_study = null;
	private WrapGridView category_gv_help = null;
	private WrapGridView category_gv_business = null;

	/**
	 * Reassigned by each setDialogAdapter call, so afterwards it holds only the last grid's
	 * adapter.
	 */
	private CategoryNavigationAdapter mAdapter;
	// 滚动布局
	private ElasticScrollView mSkillstabScorllView;

	/**
	 * Landing-page content, inflated separately and handed to the elastic scroll view in initView.
	 */
	private View view = null;
	

	// 等待提醒
	private RelativeLayout loadingLayout;
	private RelativeLayout loadFailLayout;

	/**
	 * Most recent AllSkillsFragment created by initViewPager.
	 */
	private AllSkillsFragment mAllSkillsFragment;

	// 热门技能
	private WarpListView mhotListView;
	private ActivityAdapter mActivityAdapter = null;
	/**
	 * Drawable ids of the smiley images, filled by loadFaceArray and handed to the hot-skill
	 * adapter.
	 */
	private ArrayList<Integer> faces = null;
	private HotskillsAdapter hotAdapter = null;
	/**
	 * HotskillsAdapter is built over this exact list instance, so loads change it in place with
	 * clear and addAll and then notify the adapter; assigning a new list would not reach the
	 * adapter.
	 */
	private List<Hotskills> skillsData = new ArrayList<Hotskills>();
	/**
	 * Next hot-skill page to request. It is set to 1 on refresh, retry or filter, and
	 * initHotskillsData raises it only while the server's pageSum is larger.
	 */
	private int pageIndex = 1;
	private FootView footView;
	private EndCallReceiver mEndCallReceiver = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before the category and location requests, because their callbacks
		// touch the header, the tab strip and the list views. The location callback starts the
		// first hot-skill load.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skills_tab_layout);
		initRecevier();
		initView();
		getCategoryInfo(false, 0);
		getNowLocation();
		getUnconfirmedOrderCount();
	}

	/**
	 * Registered here in onCreate and unregistered in onDestroy, so call-duration broadcasts are
	 * handled only while this activity exists.
	 */
	private void initRecevier(){
		mEndCallReceiver = new EndCallReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.action.uploadCallDuration");
		registerReceiver(mEndCallReceiver, filter);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {

		// Inflated without a parent; addChild puts it inside the elastic scroll view at the end of
		// this method.
		view = LayoutInflater.from(this).inflate(R.layout.skills_screen1, null);
		header = new SkillHeader(this);
		// In the landing state the title sits right of the left logo button. intoSubCatagory, the
		// category listeners and the back handler switch between this placement and a centred one.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, R.id.sheader_left);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		header.titleTV.setLayoutParams(lp);
		header.titleTV.setText("Ta有时间，你想做什么？");
		header.titleTV.setTextColor(getResources().getColor(R.color.dan_hei));
		header.rightBtn1.setVisibility(View.VISIBLE);
		header.rightBtn2.setVisibility(View.GONE);
		header.rightBtn3.setVisibility(View.GONE);
		header.leftBtn.setImageResource(R.drawable.top_bar_logo);
		header.leftBtn.setOnClickListener(btnClickListener);
		header.rightBtn1.setOnClickListener(btnClickListener);
		header.rightBtn2.setOnClickListener(btnClickListener);
		header.rightBtn3.setOnClickListener(btnClickListener);

		// Start in the landing state.
		mStateID = 1;

		main_activity_gridview = (WrapGridView) view.findViewById(R.id.main_activity_gridview);
		mPlayIV = (ClickDarkImageView) view.findViewById(R.id.ss_play);
		mLearnIV = (ClickDarkImageView) view.findViewById(R.id.ss_study);
		mHelpIV = (ClickDarkImageView) view.findViewById(R.id.ss_help);
		mBusinessIV = (ClickDarkImageView) view.findViewById(R.id.ss_business);
		skills_screen_adventure = (ClickDarkImageView) view.findViewById(R.id.skills_screen_adventure);
		skills_screen_chat = (ClickDarkImageView) view.findViewById(R.id.skills_screen_chat);
		all_skills_iv = (ClickDarkImageView) view.findViewById(R.id.ss_all_skill);
		mLanguageIV = (ClickDarkImageView) view.findViewById(R.id.ss_language);
		skills_screen_adventure.setImageResource(R.drawable.index_01, 1, 0, 0);
		skills_screen_chat.setImageResource(R.drawable.index_02, 1, 0, 0);
		mPlayIV.setImageResource(R.drawable.index_03, 1, 0, 0);
		mLearnIV.setImageResource(R.drawable.index_04, 1, 0, 0);
		mHelpIV.setImageResource(R.drawable.index_05, 1, 0, 0);
		mBusinessIV.setImageResource(R.drawable.index_06, 1, 0, 0);
		all_skills_iv.setImageResource(R.drawable.index_07, 1, 0, 0);
		mLanguageIV.setImageResource(R.drawable.index_04, 1, 0, 0);
		
		// These two layouts are toggled by gethotskillsList's result. Tapping the failure layout
		// retries page 1 with the default parameters.
		loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
		loadFailLayout = (RelativeLayout) view.findViewById(R.id.load_fail_layout);
		loadFailLayout.setOnClickListener(btnClickListener);

		skills_screen_adventure.setOnClickListener(btnClickListener);
		skills_screen_chat.setOnClickListener(btnClickListener);
		mPlayIV.setOnClickListener(btnClickListener);
		mLearnIV.setOnClickListener(btnClickListener);
		mHelpIV.setOnClickListener(btnClickListener);
		mBusinessIV.setOnClickListener(btnClickListener);
		all_skills_iv.setOnClickListener(btnClickListener);
		mLanguageIV.setOnClickListener(btnClickListener);
		// These views come from the activity's own layout, not from the inflated landing view.
		linearLayout = (LinearLayout) findViewById(R.id.ll_main);
		myViewPager = (MyViewPager) findViewById(R.id.pager);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		titleBarlayout = (RelativeLayout) findViewById(R.id.layout_title_bar);

		// Each tab is one fifth of the screen wide, so five tabs fill one screen of the strip. For
		// a 1080-pixel screen avg_width is 216 and height is 216 / 3 + 10 = 82.
		avg_width = Constant.screenWidth / 5;
		height = avg_width / 3 + 10;
		DLog.v("windows", "width:" + avg_width + " height:" + height + " pixels:" + Constant.screenPixels);
		// Highlight block that slides behind the tabs. It is 10 pixels narrower than a tab, and
		// MoveBg moves it and sets its label.
		tv_front = new TextView(this);
		tv_front.setBackgroundResource(R.drawable.d_detail_bg);
		tv_front.setTextColor(0xffffffff);
		tv_front.setText("全部");
		tv_front.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(avg_width-10, height);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		titleBarlayout.addView(tv_front, param);

		mFilterInfoTV = (TextView) findViewById(R.id.order_text);
		mNaviSkill = (RelativeLayout) view.findViewById(R.id.navigation_skill); 
		mNaviSkill.setOnClickListener(btnClickListener);
		
		//热门技能
		mhotListView = (WarpListView) view.findViewById(R.id.hot_list);
		// The face ids must exist before the adapter below is given them.
		loadFaceArray();
		// The footer is added only when the list has none yet; it stays hidden until the first
		// successful hot-skill result.
		if (mhotListView.getFooterViewsCount() == 0) {
			footView = new FootView(this);
			footView.setOnLoadListener(this);
			footView.setVisibility(View.GONE);
			mhotListView.addFooterView(footView);
		}
		hotAdapter = new HotskillsAdapter(this, skillsData);
		hotAdapter.setFaceArray(faces);
		mhotListView.setAdapter(hotAdapter);
		mhotListView.setOnItemClickListener(mHotskillsitemClick);
		
		// 适配各种情况下的滑动
		mSkillstabScorllView = (ElasticScrollView) findViewById(R.id.skills_tab_scrollview);
		mSkillstabScorllView.addChild(view);
		mSkillstabScorllView.setonRefreshListener(this);


	}

	/** 瓦片内正常搜索筛选方式 */
	public void filter(int cityId, int arrayBy, int placeBy, int wantBy) {
		mCityId = cityId;
		mType = placeBy;
			// Splits the dialog's single wantBy value into the two query parameters (mSelectType,
			// mSex): 0 gives (0,0), 1 gives (1,0), 2 gives (0,2), 3 gives (0,1), and any other
			// value falls back to (0,0).
			switch (wantBy) {
			case 0:// 全部
				mSelectType = 0;
				mSex = 0;
				break;
			case 1:// 只想接客
				mSelectType = 1;
				mSex = 0;
				break;
			case 2: // 女
				mSelectType = 0;
				mSex = 2;
				break;
			case 3: // 男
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

	/** 按筛选条件刷新当前页 */
	private void filterSkills(FilterControl filter) {
		// Acts only on the page currently shown. It clears the page's list, applies the filter,
		// reloads and updates the caption. A sub-category page reloads through isFirstLoad, while
		// the all-skills page reloads through getSkillList.
		Object object = pageViews.get(mCurrentSelectID);
		if (object instanceof SubSkillsFragment) {
			SubSkillsFragment subSkillsFragment = (SubSkillsFragment) object;
			subSkillsFragment.clearSkill();
			subSkillsFragment.filter(filter.getCityId(), filter.getArrayBy(), filter.getPlaceBy(), filter.getWantBy(), filter.getCityName());
			subSkillsFragment.isFirstLoad();
			mFilterInfoTV.setText(subSkillsFragment.getFilterInfo());
		} else if (object instanceof AllSkillsFragment) {
			AllSkillsFragment allSkillsFragment = (AllSkillsFragment) object;
			allSkillsFragment.clearSkill();
			allSkillsFragment.filter(filter.getCityId(), filter.getArrayBy(), filter.getPlaceBy(), filter.getWantBy(), filter.getCityName());
			allSkillsFragment.getSkillList();
			mFilterInfoTV.setText(allSkillsFragment.getFilterInfo());

		}

	}

	/**
	 * When showProgress is true the wait indicator is shown; onCreate passes false. On success,
	 * type goes to intoSubCatagory, where 0 changes nothing while in the landing state. The
	 * failure toast appears only when an indicator exists.
	 */
	private void getCategoryInfo(boolean showProgress, int type) {
		if (showProgress) {
			showWaittingDialog();
		}
		new CategoryProcess(this, new CategoryProcess.OnGetcategoryListener() {

			@Override
			public void onGetcategorySuccess(ArrayList<CategoryBean> categoryList) {
				mCategoryList = categoryList;
				// Reads the first category, so the success path expects a non-empty list.
				DLog.d("size", "size" + mCategoryList.get(0).subCategorys.size());
				if (indicator != null) {
					indicator.dismiss();
				}
				intoSubCatagory(type);
			}

			@Override
			public void onGetcategoryFailure() {
				if (indicator != null) {
					indicator.dismiss();
					Toast.makeText(SkillsTabActivity.this, "获取技能分类失败", Toast.LENGTH_SHORT).show();
				}
			}
		}).getCategory(true);
	}

	/**
	 * Creates the indicator once and shows it only if it is not already showing, so repeated calls
	 * do not stack dialogs.
	 */
	private void showWaittingDialog() {
		if (indicator == null) {
			indicator = new Indicator(this, R.style.indicator_dialog);
		}
		if (!indicator.isShowing()) {
			indicator.show();
		}
	}

	/**
	 * Outside the landing state the title is centred first. A positive subType selects the
	 * matching big category, hides the landing scroll view, shows the back icon and enters state
	 * 2. A value of 0 or less leaves the state unchanged.
	 */
	private void intoSubCatagory(int subType) {
		if (mStateID != 1) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			header.titleTV.setLayoutParams(lp);
		}

		if (subType > 0) {
			switch (subType) {
			case ALL:
				selectCategory(ALL);
				header.titleTV.setText("全部技能");
				break;
			case LEARN:
				selectCategory(LEARN);
				header.titleTV.setText("学");
				break;
			case HELP:
				selectCategory(HELP);
				header.titleTV.setText("帮");
				break;
			case BUSINESS:
				selectCategory(BUSINESS);
				header.titleTV.setText("商");
				break;

			default:
				break;
			}

			mSkillstabScorllView.setVisibility(View.GONE);
			header.leftBtn.setImageResource(R.drawable.ima_16);
			header.rightBtn2.setVisibility(View.GONE);
			header.rightBtn1.setVisibility(View.VISIBLE);
			mStateID = 2;
		}
	}

	/**
	 * Reuses a single location process. Success and failure both start the first hot-skill page,
	 * so the landing list loads whether or not a position is found.
	 */
	private void getNowLocation() {
		if (mLocationPro == null) {
			mLocationPro = new GetLocationProcess(getApplicationContext(), this);
		}
		mLocationPro.requestMyLocation("noall");
	}

	/** 选择大分类显示 */
	private void selectCategory(int type) {
		// Finds the category whose cId equals the decimal form of type, ignoring case. If none
		// matches, mCategoryIndex keeps its earlier value.
		for (int i = 0; i < mCategoryList.size(); i++) {
			if (mCategoryList.get(i).cId.equalsIgnoreCase(Integer.toString(type))) {
				mCategoryIndex = i;
				DLog.d("skills", "now index" + i);
				break;
			}
		}
		// Resetting to -1 before rebuilding makes move(0) slide the highlight from the first cell,
		// because move treats -1 as 0.
		mCurrentSelectID = -1;
		initTitle();
		move(0);

	}

	@Override
	protected void onDestroy() {
		// Releases and clears the shared bitmap cache. The receiver is unregistered only once,
		// because its field is then set to null.
		header = null;
		BitmapCache.getInstance().releaseCache();
		BitmapCache.getInstance().clearCache();
		if (hotAdapter != null) {
			hotAdapter.clear();
			hotAdapter = null;
			mhotListView = null;
		}
		if(mEndCallReceiver!=null){
			unregisterReceiver(mEndCallReceiver);
			mEndCallReceiver = null;
		}
		super.onDestroy();
	}

	private void initTitle() {

		// Tabs are rebuilt from scratch for the selected category's sub-categories.
		linearLayout.removeAllViews();

		int len = mCategoryList.get(mCategoryIndex).subCategorys.size();
		for (int i = 0; i < len; i++) {
			View textView = getTextView(mCategoryList.get(mCategoryIndex).subCategorys.get(i).cName, i);
			linearLayout.addView(textView);
		}
		// With more than five tabs, blank cells pad the last screen so every scroll step is a full
		// screen. With 7 tabs, 5 - 7 % 5 = 3 blanks make 10 cells; with 10 tabs the result is 5,
		// which is skipped; with five or fewer no padding is added.
		if (len > 5) {
			int emptySize = 5 - len % 5;
			if (emptySize < 5) {
				for (int y = 0; y < emptySize; y++) {
					View textView = getEmptyView();
					linearLayout.addView(textView);
				}
			}
		}
		// Pages are built after the tabs in the same sub-category order, so tab i and page i
		// match.
		initViewPager();
	}

	// titleBar移动时颜色变化及滑动效果
	public void move(int id) {
		// Does nothing when id is already selected. Otherwise the strip scrolls by whole screens:
		// id 7 gives index 7 / 5 = 1, so it scrolls to one screen width.
		if (mCurrentSelectID != id) {
			int index = id / 5;
			DLog.d("------------------", "index :" + index + "  // :" + horizontalScrollView.getHorizontalFadingEdgeLength());

			horizontalScrollView.smoothScrollTo(Constant.screenWidth * index, 0);
			// Only the -1 case is changed here; the pager listener records the new selection after
			// calling move.
			if (mCurrentSelectID == -1) {
				mCurrentSelectID = 0;
			}

			// The highlight slides within the visible screen. Going from id 1 to id 7 moves it
			// from avg_width * 1 to avg_width * 2, and it takes the label of sub-category 7.
			MoveBg.moveFrontBg(tv_front, avg_width * (mCurrentSelectID % 5), avg_width * (id % 5), 0, 0,
					mCategoryList.get(mCategoryIndex).subCategorys.get(id).cName);

		}
	}

	// 初始化ViewPager
	private void initViewPager() {

		// The existing list is cleared and reused, and then one fragment is added per
		// sub-category. The cId "0" gets an AllSkillsFragment; any other cId must parse as an int
		// for a SubSkillsFragment, or Integer.parseInt throws. Every page receives the current
		// mGetSkillFilter, and the caption ends up showing the last page built.
		if (pageViews == null) {
			pageViews = new ArrayList<Fragment>();
		} else {
			pageViews.clear();
		}
		for (int i = 0; i < mCategoryList.get(mCategoryIndex).subCategorys.size(); i++) {
			if ("0".equals(mCategoryList.get(mCategoryIndex).subCategorys.get(i).cId)) {

				mAllSkillsFragment = new AllSkillsFragment();
				mAllSkillsFragment.initParams(0, mCategoryList.get(mCategoryIndex).cId, 0, 1, "", 1, 0, 0, 1, Constant.longitude, Constant.latitude);
				if (mGetSkillFilter != null) {
					mAllSkillsFragment.filter(mGetSkillFilter.getCityId(), mGetSkillFilter.getArrayBy(), mGetSkillFilter.getPlaceBy(), mGetSkillFilter.getWantBy(),
							mGetSkillFilter.getCityName());
				}
				// Position i always equals the list's current size here, so this appends.
				pageViews.add(i, mAllSkillsFragment);
				mFilterInfoTV.setText(mAllSkillsFragment.getFilterInfo());

			} else {
				SubSkillsFragment subSkillsFragment = new SubSkillsFragment();
				int subCategoryId = Integer.parseInt(mCategoryList.get(mCategoryIndex).subCategorys.get(i).cId);
				subSkillsFragment.initParams(0, mCategoryList.get(mCategoryIndex).cId, subCategoryId, 1, "", 1, 0, 0, 1, Constant.longitude,
						Constant.latitude);
				if (mGetSkillFilter != null) {
					subSkillsFragment.filter(mGetSkillFilter.getCityId(), mGetSkillFilter.getArrayBy(), mGetSkillFilter.getPlaceBy(), mGetSkillFilter.getWantBy(),
							mGetSkillFilter.getCityName());
				}
				mFilterInfoTV.setText(subSkillsFragment.getFilterInfo());
				pageViews.add(i, subSkillsFragment);
			}
		}

		setFragmentAdapter();

	}

	/**
	 * A fresh adapter is attached on every rebuild. Only its page-selected callback adds
	 * behaviour.
	 */
	private void setFragmentAdapter() {
		myViewPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), myViewPager, pageViews);
		myViewPagerAdapter.setOnExtraPageChangeListener(new MyFragmentPagerAdapter.OnExtraPageChangeListener() {
			@Override
			public void onExtraPageScrolled(int i, float v, int i1) {
				super.onExtraPageScrolled(i, v, i1);
			}

			@Override
			public void onExtraPageSelected(int i) {
				super.onExtraPageSelected(i);
				// move runs before mCurrentSelectID is updated, so it still compares against and
				// animates from the previous page.
				move(i);
				Object object = pageViews.get(i);
				if (object instanceof SubSkillsFragment) {
					SubSkillsFragment subSkillsFragment = (SubSkillsFragment) object;

					if (mGetSkillFilter != null) {
						subSkillsFragment.filter(mGetSkillFilter.getCityId(), mGetSkillFilter.getArrayBy(), mGetSkillFilter.getPlaceBy(),
								mGetSkillFilter.getWantBy(), mGetSkillFilter.getCityName());
					}
					// Selecting a page re-applies the shared filter and triggers its load through
					// isFirstLoad.
					subSkillsFragment.isFirstLoad();
					mFilterInfoTV.setText(subSkillsFragment.getFilterInfo());
				} else if (object instanceof AllSkillsFragment) {
					AllSkillsFragment allSkillsFragment = (AllSkillsFragment) object;
					if (mTemFilter != null) {
						allSkillsFragment.filter(mGetSkillFilter.getCityId(), mGetSkillFilter.getArrayBy(), mGetSkillFilter.getPlaceBy(), mGetSkillFilter.getWantBy(),
								mGetSkillFilter.getCityName());
					}
					allSkillsFragment.isFirstLoad();
					mFilterInfoTV.setText(allSkillsFragment.getFilterInfo());
				}
				mCurrentSelectID = i;
			}

			@Override
			public void onExtraPageScrollStateChanged(int i) {
				super.onExtraPageScrollStateChanged(i);
			}
		});
	}

	/**
	 * Builds one tab cell of avg_width by height. The inner TextView's id is set to the tab index,
	 * which titleClickListener uses as the pager position.
	 */
	public View getTextView(String text, int id) {
		View itemview = getLayoutInflater().inflate(R.layout.main_cate_item, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = avg_width;
		layoutParams.height = height;
		itemview.setLayoutParams(layoutParams);
		TextView textView = (TextView) itemview.findViewById(R.id.tv_title_bar);
		textView.setId(id);
		textView.setText(text);
		textView.setOnClickListener(titleClickListener);
		return itemview;
	}

	/**
	 * Blank filler cell of tab size with no click listener, used only to pad the strip.
	 */
	public View getEmptyView() {
		TextView text = new TextView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = avg_width;
		layoutParams.height = height;
		text.setLayoutParams(layoutParams);
		return text;
	}



	/** 按钮监听 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Intent and bundle are created for every click but used only by the cases that start
			// activities.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.load_fail_layout:
				// The loading view stays visible until gethotskillsList's onPostExecute hides it
				// again.
				loadingLayout.setVisibility(View.VISIBLE);
				loadFailLayout.setVisibility(View.GONE);
				pageIndex = 1;
				gethotskillsList(0, 3, 1, 0, 0, 3);
				break;
			case R.id.cate_back_btn: {
				if (mCategoryNavigation != null) {
					mCategoryNavigation.dismiss();
				}
				break;
			}
			case R.id.sheader_left: {
				// Returning from the category pager restores the landing title layout, logo and
				// buttons. It resets the shared filter and clears every page's data without
				// reloading.
				if (mStateID == 2) {
					mSkillstabScorllView.setVisibility(View.VISIBLE);
					mStateID = 1;
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.RIGHT_OF, R.id.sheader_left);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					header.titleTV.setLayoutParams(lp);
					header.leftBtn.setImageResource(R.drawable.top_bar_logo);
					header.rightBtn1.setVisibility(View.VISIBLE);
					header.rightBtn2.setVisibility(View.GONE);
					header.rightBtn3.setVisibility(View.VISIBLE);
					header.titleTV.setText("Ta有时间，你想做什么？");
					mGetSkillFilter.reset();
					view.setVisibility(View.VISIBLE);
					clearFragment();
				}
				if (myViewPagerAdapter != null) {
					myViewPagerAdapter = null;
				}
				// The scroll to the top runs in both states.
				mSkillstabScorllView.scrollTo(0, 0);
				break;
			}
			case R.id.sheader_right: {
				MobclickAgent.onEvent(SkillsTabActivity.this, "search_event");
				intent.setClass(SkillsTabActivity.this, KindSearchActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
				break;
			}
			case R.id.sheader_right2:
				openFilterDialog();
				break;
			case R.id.sheader_right3: {
				openFilterDialog();
				break;
			}
			// Shows the city that cityListener last wrote into the scratch filter.
			case R.id.sure_city: {
				mCityChange.setVisibility(View.GONE);
				mCityTv.setText(mTemFilter.getCityName());
				break;
			}
			case R.id.addskill: {
				mskillsSortDialog.dismiss();
				// Adding a skill needs either an account or a third-party login, and then a
				// verified phone; otherwise the matching prompt is shown.
				if(CommonUtils.getInstance().hasAccount(SkillsTabActivity.this)||AccessTokenKeeper.isThirdPartyLogin(SkillsTabActivity.this)){
					if(CommonUtils.getInstance().getIsVerify(SkillsTabActivity.this)){
						Intent i = new Intent();
						i.setClass(SkillsTabActivity.this, SelectskillsActivity.class);
						startActivity(i);
					}else{
						showVerifyPrompt();
					}
				}else{
					showLoginPrompt();
				}
				break;
			}
			case R.id.now_city: {
				if (mCityChange.isShown()) {
					mCityChange.setVisibility(View.GONE);
				} else {
					mCityChange.setVisibility(View.VISIBLE);

				}
				break;
			}
			case R.id.change_city: {
				if (mCityChange.isShown()) {
					mCityChange.setVisibility(View.GONE);
				} else {
					mCityChange.setVisibility(View.VISIBLE);
				}
				break;
			}
			case R.id.skill_btn_ok: {
				// In the landing state, the scratch values become query fields and page 1 of the
				// hot list is fetched. In state 2, every page is first re-filtered with
				// mGetSkillFilter as it stands and cleared. The dialog values are then copied into
				// mGetSkillFilter, only the current page is filtered with them and reloaded, and
				// the city is persisted.
				pageIndex = 1;
				mskillsSortDialog.dismiss();
				if (mStateID == 1) {// 四个大分类
					filter(mTemFilter.getCityId(), mTemFilter.getArrayBy(), mTemFilter.getPlaceBy(), mTemFilter.getWantBy());
					gethotskillsList(mCityId, mType, 1, mSelectType, mSex, mOrderBy);
				} else {// 详细内容页
					clearAllDataAfterFilter();
					mGetSkillFilter.setArrayBy(mTemFilter.getArrayBy());
					mGetSkillFilter.setWantBy(mTemFilter.getWantBy());
					mGetSkillFilter.setCityId(mTemFilter.getCityId());
					mGetSkillFilter.setPlaceBy(mTemFilter.getPlaceBy());
					mGetSkillFilter.setCityName(mTemFilter.getCityName());
					filterSkills(mGetSkillFilter);
					onCityChangeListen();
				}

			}
				break;
			case R.id.skill_btn_not:
				// Discards the scratch filter; copyFilter makes a new one on the next open.
				mskillsSortDialog.dismiss();
				mTemFilter = null;
				break;

			// The four big-category tiles start VicinityActivity with "type" 1 to 4, the same
			// numbers as PLAY to BUSINESS.
			case R.id.ss_play: {
				intent.setClass(SkillsTabActivity.this, VicinityActivity.class);
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
			case R.id.ss_study: {
				intent.setClass(SkillsTabActivity.this, VicinityActivity.class);
				bundle.putInt("type", 2);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
			case R.id.ss_help: {
				intent.setClass(SkillsTabActivity.this, VicinityActivity.class);
				bundle.putInt("type", 3);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
			case R.id.ss_business: {
				intent.setClass(SkillsTabActivity.this, VicinityActivity.class);
				bundle.putInt("type", 4);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
			case R.id.skills_screen_adventure: {
				MobclickAgent.onEvent(SkillsTabActivity.this, "skills_list_event");
				startActivity(new Intent(SkillsTabActivity.this, RiskActivity.class));    
				break;
			}
			case R.id.skills_screen_chat: {
				MobclickAgent.onEvent(SkillsTabActivity.this, "skills_list_event");
				startActivity(new Intent(SkillsTabActivity.this, TalkActivity.class));
				break;
			}
			case R.id.ss_language: {
				startActivity(new Intent(SkillsTabActivity.this, StudyLanguageActivity.class));
				break;
			}
			case R.id.ss_all_skill: {
				// Navigation needs loaded categories, so a toast asks the user to wait while the
				// list is still null.
				if (mCategoryList != null) {
					openCategoryNavigation();

				} else {
					Toast.makeText(getApplicationContext(), "正在获取最新分类数据，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case R.id.navigation_skill: {
				if (mCategoryList != null) {
					openCategoryNavigation();
				} else {
					Toast.makeText(getApplicationContext(), "正在获取最新分类数据，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				break;

			}

			default:
				break;

			}

		}
	};

	/**
	 * A pick in the first grid rebuilds the pages for the category with cId "1" and switches to
	 * state 2. It then jumps the pager to the clicked position, which relies on the grid listing
	 * sub-categories in the same order as the pages.
	 */
	private AdapterView.OnItemClickListener onItemClickListener2 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View viewa, int position, long id) {
			selectCategory(1);
			mCategoryNavigation.dismiss();
			mSkillstabScorllView.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			header.titleTV.setLayoutParams(lp);
			header.titleTV.setText("玩");
			mStateID = 2;
			header.leftBtn.setImageResource(R.drawable.ima_16);
			header.rightBtn2.setVisibility(View.VISIBLE);
			header.rightBtn1.setVisibility(View.VISIBLE);
			// Must follow selectCategory, because the pager's pages were only just rebuilt.
			myViewPager.setCurrentItem(position);
		}
	};

	/**
	 * Same as the first grid's listener, but for the category with cId "2".
	 */
	private AdapterView.OnItemClickListener onItemClickListener3 = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View viewa, int position, long id) {
			selectCategory(2);
			mCategoryNavigation.dismiss();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			header.titleTV.setLayoutParams(lp);
			header.titleTV.setText("学");
			mStateID = 2;
			mSkillstabScorllView.setVisibility(View.GONE);
			header.leftBtn.setImageResource(R.drawable.ima_16);
			header.rightBtn2.setVisibility(View.VISIBLE);
			header.rightBtn1.setVisibility(View.VISIBLE);
			myViewPager.setCurrentItem(position);
		}
	};

	/**
	 * Same flow for the category with cId "3".
	 */
	private AdapterView.OnItemClickListener onItemClickListener4 = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View viewa, int position, long id) {
			selectCategory(3);
			mCategoryNavigation.dismiss();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			header.titleTV.setLayoutParams(lp);
			header.titleTV.setText("帮");
			mStateID = 2;
			mSkillstabScorllView.setVisibility(View.GONE);
			header.leftBtn.setImageResource(R.drawable.ima_16);
			header.rightBtn2.setVisibility(View.VISIBLE);
			header.rightBtn1.setVisibility(View.VISIBLE);
			myViewPager.setCurrentItem(position);
		}
	};
	/**
	 * Same flow for the category with cId "4".
	 */
	private AdapterView.OnItemClickListener onItemClickListener5 = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View viewa, int position, long id) {
			selectCategory(4);
			mCategoryNavigation.dismiss();
			mSkillstabScorllView.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			header.titleTV.setLayoutParams(lp);
			header.titleTV.setText("商");
			mStateID = 2;
			header.leftBtn.setImageResource(R.drawable.ima_16);
			header.rightBtn2.setVisibility(View.VISIBLE);
			header.rightBtn1.setVisibility(View.VISIBLE);
			myViewPager.setCurrentItem(position);
		}
	};

	// 清空各页技能数据
	private void clearFragment() {

		// Empties each page's skill list without applying a filter or reloading.
		for (int i = 0; i < pageViews.size(); i++) {
			Object object = pageViews.get(i);
			if (object instanceof SubSkillsFragment) {
				SubSkillsFragment subSkillsFragment = (SubSkillsFragment) object;
				subSkillsFragment.clearSkill();
			} else if (object instanceof AllSkillsFragment) {
				AllSkillsFragment allSkillsFragment = (AllSkillsFragment) object;
				allSkillsFragment.clearSkill();
			}
		}

	}

	private void clearAllDataAfterFilter() {

		// Pushes mGetSkillFilter's current values into every page and clears it, then sets the
		// caption from each sub-category page.
		for (int i = 0; i < pageViews.size(); i++) {
			Object object = pageViews.get(i);
			DLog.e("clearAllDataAfterFilter ", "" + (object == null));
			if (object instanceof SubSkillsFragment) {
				DLog.e("SubSkillsFragment ", "SubSkillsFragment");
				SubSkillsFragment subSkillsFragment = (SubSkillsFragment) object;
				subSkillsFragment.filter(mGetSkillFilter.getCityId(), mGetSkillFilter.getArrayBy(), mGetSkillFilter.getPlaceBy(), mGetSkillFilter.getWantBy(),
						mGetSkillFilter.getCityName());
				subSkillsFragment.clearSkill();
				mFilterInfoTV.setText(subSkillsFragment.getFilterInfo());
			} else if (object instanceof AllSkillsFragment) {
				AllSkillsFragment allSkillsFragment = (AllSkillsFragment) object;
				allSkillsFragment.filter(mGetSkillFilter.getCityId(), mGetSkillFilter.getArrayBy(), mGetSkillFilter.getPlaceBy(), mGetSkillFilter.getWantBy(),
						mGetSkillFilter.getCityName());
				allSkillsFragment.clearSkill();
				DLog.e("AllSkillsFragment ", "AllSkillsFragment");
			}
		}

	}

	private void onCityChangeListen() {
		// Persists the scratch city as the current city. It is called only from the confirm
		// handler, where the dialog has just been used, so mTemFilter is non-null there.
		CommonUtils.getInstance().setCurrentCity(SkillsTabActivity.this, mTemFilter.getCityId(), mTemFilter.getCityName());
	}

	private void copyFilter(FilterControl control) {
		// Place, want and order are copied from control, but the city always comes from the
		// persisted current city. When control is null, the scratch keeps whatever values it
		// already had.
		if (mTemFilter == null) {
			mTemFilter = new FilterControl();
		}
		if (control != null) {
			mTemFilter.setPlaceBy(control.getPlaceBy());
			mTemFilter.setCityId(CommonUtils.getInstance().getCurrentCity(this));
			mTemFilter.setCityName(CommonUtils.getInstance().getCurrentCityName(this));
			mTemFilter.setWantBy(control.getWantBy());
			mTemFilter.setArrayBy(control.getArrayBy());
		}
	}

	// 打开导航栏
	private void openCategoryNavigation() {
		// Built once. Grid positions 0 to 3 of mCategoryList are bound in list order to the play,
		// study, help and business grids, so at least four categories are needed.
		if (mCategoryNavigation == null) {
			View dialogview = this.getLayoutInflater().inflate(R.layout.category_navigation_panel1, null);
			category_gv_play = (WrapGridView) dialogview.findViewById(R.id.category_gv_play);
			category_gv_study = (WrapGridView) dialogview.findViewById(R.id.category_gv_study);
			category_gv_help = (WrapGridView) dialogview.findViewById(R.id.category_gv_help);
			category_gv_business = (WrapGridView) dialogview.findViewById(R.id.category_gv_business);
			category_gv_play.setOnItemClickListener(onItemClickListener2);
			category_gv_study.setOnItemClickListener(onItemClickListener3);
			category_gv_help.setOnItemClickListener(onItemClickListener4);
			category_gv_business.setOnItemClickListener(onItemClickListener5);
			dialogview.findViewById(R.id.cate_back_btn).setOnClickListener(btnClickListener);

			setDialogAdapter(mCategoryList.get(0), category_gv_play);
			setDialogAdapter(mCategoryList.get(1), category_gv_study);
			setDialogAdapter(mCategoryList.get(2), category_gv_help);
			setDialogAdapter(mCategoryList.get(3), category_gv_business);

			mCategoryNavigation = new HDialog(this, R.style.detail_dialog);
			mCategoryNavigation.setContentView(dialogview, -1, -1, 0, 0);
		}

		// Later calls toggle the same dialog rather than building a new one.
		if (mCategoryNavigation.isShowing()) {
			mCategoryNavigation.dismiss();
		} else {
			mCategoryNavigation.show();
		}

	}

	private void setDialogAdapter(CategoryBean categoryBean, WrapGridView mGridView) {
		// Each grid gets its own adapter over one category bean.
		mAdapter = new CategoryNavigationAdapter(getApplicationContext(), categoryBean);
		mGridView.setAdapter(mAdapter);

	}

	// 打开筛选对话框
	private void openFilterDialog() {

		// The scratch filter is seeded first, because the radio listeners and the initial checks
		// below read and write it.
		copyFilter(mGetSkillFilter);
		View filtView = this.getLayoutInflater().inflate(R.layout.skilll_select_panel, null);
		mChangeCityTV = (TextView) filtView.findViewById(R.id.change_city);
		mCityTv = (TextView) filtView.findViewById(R.id.now_city);
		filtView.findViewById(R.id.skill_btn_ok).setOnClickListener(btnClickListener);
		filtView.findViewById(R.id.skill_btn_not).setOnClickListener(btnClickListener);
		filtView.findViewById(R.id.addskill).setOnClickListener(btnClickListener);
		wantRadioGroup = (RadioGroup) filtView.findViewById(R.id.want_radiogroup);
		// The radio listeners write the dialog's choices straight into mTemFilter; nothing reaches
		// the pages until the OK button is pressed.
		wantRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_all:
					mTemFilter.setWantBy(0);
					break;
				case R.id.radio_free:
					mTemFilter.setWantBy(1);
					break;
				case R.id.radio_gril:
					mTemFilter.setWantBy(2);
					break;
				case R.id.radio_boy:
					mTemFilter.setWantBy(3);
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
				// Only the city mode shows the current-city and change-city controls.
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
		// The listener is attached before the initial checks below, so those checks write the same
		// values back into mTemFilter.
		RadioGroup arrayRadioGroup = (RadioGroup) filtView.findViewById(R.id.order_radiogroup);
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

		// 按钮的初始赋值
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
		// The initial place check also sets the city controls' visibility. Values outside 1 to 3
		// leave the group unchecked and the controls in their inflated state.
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
		switch (mTemFilter.getWantBy()) {
		case 0:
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

		mChangeCityTV.setOnClickListener(btnClickListener);
		// The city picker panel is toggled by the now_city and change_city handlers and hidden by
		// sure_city.
		mCityChange = (LinearLayout) filtView.findViewById(R.id.city_edit);

		proviceSp = (Spinner) filtView.findViewById(R.id.provice_sp);
		citySp = (Spinner) filtView.findViewById(R.id.city_sp);
		proviceSp.setOnItemSelectedListener(provinceListener);
		citySp.setOnItemSelectedListener(cityListener);
		mCityTv.setOnClickListener(btnClickListener);
		mCityTv.setText(mTemFilter.getCityName());
		filtView.findViewById(R.id.sure_city).setOnClickListener(btnClickListener);
		// The backing lists are allocated once and reused by every dialog, so the spinner adapters
		// keep pointing at the same instances.
		if (mProvinceLists == null) {
			mProvinceLists = new ArrayList<ProvinceBean>();
			mProvinceDatas = new ArrayList<String>();
			mCityLists = new ArrayList<CityBean>();
			mCityDatas = new ArrayList<String>();
		}
		// The process is created once with this activity as its listener; the province request
		// below runs on each dialog open.
		if (mProviceProcess == null) {
			mProviceProcess = new ProviceProcess(this);
			mProviceProcess.setExecutor(getNetworkExecutor());
			mProviceProcess.setOnProviceGainListener(this);
		}
		mProviceProcess.getProvinceInfo();

		mskillsSortDialog = new HDialog(this, R.style.detail_dialog);
		mskillsSortDialog.setContentView(filtView);
		// Cancelling with back or an outside touch leaves mTemFilter as edited, unlike the cancel
		// button, which nulls it.
		mskillsSortDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		mskillsSortDialog.show();

	}

	private void setProvinceData(ArrayList<ProvinceBean> lists) {
		// Replaces the province lists in place and sets a new adapter over them.
		mProvinceDatas.clear();
		mProvinceLists.clear();
		for (ProvinceBean provinceBean : lists) {
			mProvinceLists.add(provinceBean);
			mProvinceDatas.add(provinceBean.proName);
		}
		setProvinceAdapter();
	}

	private void setProvinceAdapter() {
			mProvinceAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_text, mProvinceDatas);
			mProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			proviceSp.setAdapter(mProvinceAdapter);
	}

	/**
	 * The first city load creates the adapter. Later loads only notify it, because mCityDatas
	 * stays the same list instance.
	 */
	private boolean mFirstInitCity = true;

	private void setCityData(ArrayList<CityBean> lists) {
		// Appends rather than replaces; provinceListener clears both lists before each new
		// province.
		for (CityBean cityBean : lists) {
			mCityLists.add(cityBean);
			mCityDatas.add(cityBean.cityName);
		}
		setCityAdapter();
	}

	private void setCityAdapter() {
		if (!mFirstInitCity && mCityAdapter != null) {
			mCityAdapter.notifyDataSetChanged();
		} else {
			mCityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_text, mCityDatas);
			mCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			citySp.setAdapter(mCityAdapter);
			mFirstInitCity = false;
		}
	}

	private AdapterView.OnItemSelectedListener provinceListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Clears the cities of the previous province before loading new ones. Province id 0
			// gets a single local entry, city 0 "全国", without a request. Any other id asks the
			// process, whose result comes back through onCityGainSuccess.
			currentProvinceID = mProvinceLists.get(arg2).proId;
			mCityDatas.clear();
			mCityLists.clear();
			if (mCityAdapter != null) {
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
				DLog.d("currentProvinceID = ", currentProvinceID + "");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	};

	private AdapterView.OnItemSelectedListener cityListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Reads the parallel lists at the same position and writes the city into the scratch
			// filter only.
			mTemFilter.setCityId(mCityLists.get(arg2).cityId);
			mTemFilter.setCityName(mCityDatas.get(arg2));
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	};

	// 省份获取成功
	@Override
	public void onProvinceGainSuccess(ArrayList<ProvinceBean> result) {
		setProvinceData(result);
	}

	// 省份获取失败
	@Override
	public void onProvinceGainFailure() {
		Toast.makeText(this, "获取省份信息失败", Toast.LENGTH_SHORT).show();
	}

	// 城市获取成功
	@Override
	public void onCityGainSuccess(ArrayList<CityBean> result) {
		setCityData(result);
	}

	// 城市获取失败
	@Override
	public void onCityGainFailure() {
		Toast.makeText(this, "获取城市信息失败", Toast.LENGTH_SHORT).show();
		// The city spinner is left without an adapter after a failed city request.
		citySp.setAdapter(null);
	}

	@Override
	public void onReceiveLocation(double longitude, double latitude, String addr) {
		// The coordinates are stored globally before the request, because gethotskillsList passes
		// Constant.longitude and Constant.latitude as its task arguments.
		Constant.longitude = longitude;
		Constant.latitude = latitude;
		gethotskillsList(0, 3, 1, 0, 0, 3);
	}

	@Override
	public void onLocationFailure() {
		// Even without a new position, the first page loads with whatever coordinates Constant
		// already holds.
		gethotskillsList(0, 3, 1, 0, 0, 3);
	}

	private void showLoginPrompt() {
		// The positive button opens the login-way screen, and the negative button only closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("登录提示");
		builder.setMessage("请先登录");
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(SkillsTabActivity.this, LoginWayActivity.class));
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
		// The positive button opens MyTabActivity, and the negative button only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("验证提示");
		builder.setMessage("请先完成手机验证！");
		builder.setPositiveButton("验证", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent it = new Intent(SkillsTabActivity.this, MyTabActivity.class);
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

	// 获取大图
	private void getActivityJump() {
		// Runs after every hot-skill result. Any caught exception leaves the result null, and then
		// the banner grid keeps its old adapter.
		new CancelFrameworkService<Void, Void, ArrayList<ActivityJumpBean>>() {

			@Override
			protected ArrayList<ActivityJumpBean> doInBackground(Void... params) {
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
				if (result != null) {
					setActivityJumpDate(result);
				}

			}

		}.executeOnExecutor(getSerialExecutor());
	}

	// 设置大图赋值
	private void setActivityJumpDate(ArrayList<ActivityJumpBean> bean) {
		// A new adapter is built for every successful banner result.
		mActivityAdapter = new ActivityAdapter(this, bean);
		main_activity_gridview.setAdapter(mActivityAdapter);
	}

	/**
	 * Retry count shared by all call-duration uploads. It is reset on success or after giving up.
	 */
	private int numberOfRetry = 0;

	/**
	 * A false result, including one caused by a caught exception, starts a new task with the same
	 * values. The counter goes 0→1→2→3, and at 3 it resets instead of retrying, so one upload
	 * makes at most four attempts.
	 */
	private void upLoadCallDuration(final String callId, final String startTime, final String duration) {
		new CancelFrameworkService<String, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (!result) {
					if (numberOfRetry < 3) {
						numberOfRetry++;
						upLoadCallDuration(callId, startTime, duration);
					}else{
						numberOfRetry = 0;
					}
				} else {
					numberOfRetry = 0;
				}
			}

			@Override
			protected Boolean doInBackground(String... params) {
				boolean resulte = false;
				String callId = params[0];
				String startTime = params[1];
				String lenght = params[2];
				try {
					createPublicPlatformService();
					resulte = mPublicPlatformService.upLoadCallDuration(callId, startTime, lenght);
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
				return resulte;
			}
		}.executeOnExecutor(getSerialExecutor(), callId, startTime, duration);
	}


	private HDialog mHDialog;
	private void getUnconfirmedOrderCount() {
		// The count starts at -1 and stays there when an exception is caught, so the dialog
		// appears only for a positive count.
		new CancelFrameworkService<String, Void, Integer>() {
			@Override
			protected void onPostExecute(final Integer result) {
				super.onPostExecute(result);
				if (result>0) {
				mHDialog =  HDialogHelper.creatSimpleHDialog(SkillsTabActivity.this, "", "您有"+result+"个定单未处理，是否立即处理？", -1, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only the details button opens the order list; any other click in the
							// dialog just cancels it.
							if (v.getId() == R.id.sdialog_getdetail) {
								Intent intent = new Intent();
								intent.setClass(SkillsTabActivity.this, MyorderActivity.class);
								startActivity(intent);
								mHDialog.cancel();
							} else {
								mHDialog.cancel();
							}
						}
					});
				mHDialog.show();
				}
			}
			@Override
			protected Integer doInBackground(String... params) {
				int resulte = -1;
				createPublicPlatformService();
				try {
					resulte = mPublicPlatformService.getUnconfirmedOrder();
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
				return resulte;
			}
		}.executeOnExecutor(getSerialExecutor(), "");
	
	}
	
	/**
	 * Reads the call id, start time and duration from ApplicationEx's static fields, turns them
	 * into strings and starts an upload.
	 */
	class EndCallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.action.uploadCallDuration")){
				upLoadCallDuration(ApplicationEx.callId,String.valueOf(ApplicationEx.callStartTime), String.valueOf(ApplicationEx.callDuration));
			}
		}
		
	}
	
	// 获取热门技能
	private void gethotskillsList(final int cityId, final int areaType, final int pageIndex,final int sellingWay,final int genderType,final int sortingWay) {
		// The coordinates travel as task arguments: params[0] is the longitude and params[1] the
		// latitude. Inside this method, pageIndex is the parameter, which hides the field of the
		// same name.
		new CancelFrameworkService<Double, Void, List<Hotskills>>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected List<Hotskills> doInBackground(Double... params) {
				List<Hotskills> data = null;
				try {
					createPublicPlatformService();
					data = mPublicPlatformService.getHotskills(params[0], params[1], cityId, areaType, pageIndex,sellingWay,genderType,sortingWay);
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
				return data;
			}

			@Override
			protected void onPostExecute(List<Hotskills> result) {
				super.onPostExecute(result);
				// Page 1 comes from a refresh, a retry, a filter or the first load, so it ends the
				// pull-to-refresh animation whether the request worked or not.
				if (pageIndex == 1) {
					mSkillstabScorllView.onRefreshComplete();
				}
				if (result!=null) {
					loadingLayout.setVisibility(View.GONE);
					loadFailLayout.setVisibility(View.GONE);
					boolean isScorll = false;
					// When the list has no adapter yet, the scroll view is moved to the top after
					// the data is added.
					if (mhotListView != null && mhotListView.getAdapter() == null) {
						isScorll = true;
					}
					// On page 1 the shared list is emptied before new results are appended, so a
					// refresh replaces rather than extends the list.
					if (pageIndex == 1) { 
						if (skillsData != null) {	
							skillsData.clear();
						}
					}
					initHotskillsData(result);
					if (isScorll) {
						mSkillstabScorllView.scrollTo(0, 0);
					}
				} else {
					loadingLayout.setVisibility(View.GONE);
					loadFailLayout.setVisibility(View.VISIBLE);
				}
				
				// The banner grid is requested after every hot-skill result, failed or not.
				getActivityJump();
			}

		}.executeOnExecutor(getSerialExecutor(), Constant.longitude, Constant.latitude); 
	}

	// 获取热门技能数据
	private void initHotskillsData(List<Hotskills> data) {
		// Uses the pageIndex field, not the request's parameter. Example: with pageSum 3 and
		// pageIndex 1, the field becomes 2 and the next footer load asks for page 2; once
		// pageIndex reaches 3, the footer is marked as having no more. An empty result also marks
		// it as having no more.
		footView.setVisibility(View.VISIBLE);
		if (!data.isEmpty()) {
			if (skillsData != null) {
				skillsData.addAll(data);
			}
			if (hotAdapter != null) {
				hotAdapter.notifyDataSetChanged();
			}
			if (footView != null) {
				if (pageIndex == 1) {
					footView.reset();
				}
			}
			if (mhotListView != null && mhotListView.getFooterViewsCount() > 0) {
				footView.loadEnd();
			}
			if (data.get(0) != null && data.get(0).pageSum > pageIndex) {
				pageIndex++;
			} else {
				if (footView != null) {
					footView.noResoure();
				}
			}
		} else {
			if (footView != null) {
				footView.noResoure();
			}
		}
	}
	private AdapterView.OnItemClickListener mHotskillsitemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			MobclickAgent.onEvent(SkillsTabActivity.this, "guess_you_like_skills_details_event");
			// Positions at or past the data size, such as the footer row, are ignored.
			if (position >= skillsData.size()) {
				return;
			}
			Hotskills hskills = (Hotskills) skillsData.get(position);
			Intent intent = new Intent();
			intent.setClass(SkillsTabActivity.this, SkillsInfoActivity.class);
			intent.putExtra("id", hskills.skillId);
			startActivity(intent);
		}
	};
	
	/**
	 * Looks up the static int fields smiley_0 to smiley_103 of R.drawable by reflection. A missing
	 * field is caught and skipped, so the list can hold fewer than 104 ids and later ids move down
	 * a position.
	 */
	private void loadFaceArray() {
		if (faces == null) {
			faces = new ArrayList<Integer>(0);
			for (int i = 0; i < 104; i++) {
				try {
					Field field = R.drawable.class.getDeclaredField("smiley_" + i);
					int resourceId = Integer.parseInt(field.get(null).toString());
					faces.add(resourceId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void startLoadSuccess() {
		// The footer asks for the next page using the filter-derived query fields and the
		// pageIndex field.
		gethotskillsList(mCityId, mType, pageIndex, mSelectType, mSex, mOrderBy);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 with the fixed default parameters, not with the filter
		// fields.
		pageIndex = 1;
		gethotskillsList(0, 3, 1, 0, 0, 3);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and replaced by an exit confirmation. Confirming sets the
		// message service's user state to 2 when the service is available, then finishes the whole
		// application.
		if ((KeyEvent.KEYCODE_BACK == event.getKeyCode()) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("确定退出客户端吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ImessageMutual mmessageService = (ImessageMutual) ServiceManager.getService("message");
					if (mmessageService != null) {
						mmessageService.setUserState(2);
					}
					ApplicationEx application = (ApplicationEx) getApplication();
					application.finishApplication();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
