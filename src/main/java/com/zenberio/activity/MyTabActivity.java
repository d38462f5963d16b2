/*
 * Shows the signed-in user's profile tab: it loads home info from the server on a network
 * executor, fills the header and content views from it, and loads again on pull-down, after a
 * background re-login in onResume, and when a "com.upload_userdata" broadcast arrives. Each resume
 * also schedules a phone-verification check that opens a code popup for unverified users. Code
 * requests and submissions go through verifyRequest and displayResultState, with the shared count
 * field both gating requests and driving the CustomTimer countdown. Online-state changes, a
 * first-run guide overlay and a back-key exit dialog are handled here too, alongside static state
 * in Constant such as userID, the blacklist and the read flags.
 */
package com.zenberio.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.analysis.bean.AuthCode;
import com.zenberio.analysis.bean.OnlineBean;
import com.zenberio.analysis.bean.UserLogin;
import com.zenberio.analysis.bean.UserhomeBean;
import com.zenberio.base.Constant;
import com.zenberio.bean.ImagesInfo;
import com.zenberio.bean.Session;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.BlackProcess;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.processcomp.ThirdPartyLoginProcess;
import com.zenberio.service.ServiceManager;
import com.zenberio.service.SessionServer;
import com.zenberio.service.message.BlackDBControl;
import com.zenberio.service.message.ImessageMutual;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.thirdparty.QQAccessTokenBean;
import com.zenberio.ui.widget.HDialog;
import com.zenberio.ui.widget.HDialogHelper;
import com.zenberio.ui.widget.MineHeader;
import com.zenberio.ui.widget.PullToRefreshBase;
import com.zenberio.ui.widget.PullToRefreshScrollView;
import com.zenberio.utils.APNSet;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.HTimeUtils;
import com.zenberio.utils.Indicator;
import com.zenberio.utils.UserLevel;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 描述：个人信息主页面
 * 
 */
@SuppressLint("InflateParams")
public class MyTabActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener {

	/**
	 * Preference key for the first-run guide. A missing value reads as true, so the guide shows
	 * until the first tap on it writes false.
	 */
	private static final String MY_TAB_FIRST_START = "my_tab_first_start";
	/**
	 * Names the same preferences file that initData opens by its literal name, so the flag written
	 * on a guide tap is the one read at the next start.
	 */
	private static final String CHAT_GUIDE = "myInfo_guide";
	// 个人信息页面Layout及Header
	private MineHeader header = null;
	/**
	 * Inner ScrollView taken from mScrollView; the inflated content view is added to it in
	 * initView.
	 */
	private ScrollView scrollview = null;
	/**
	 * Pull-to-refresh wrapper whose pull-down calls onPullDownToRefresh. Every home-info result,
	 * success or not, ends its refresh state in getUserhomeInfo.
	 */
	private PullToRefreshScrollView mScrollView = null;
	// 头像图片加载
	private ImageLoadFactoryProcess mLoadFactoryProcess = null;
	/**
	 * Created on the main thread with the activity, so the CustomTimer ticks posted here run on
	 * the UI thread and can update getCodeTv.
	 */
	private Handler mHandler = new Handler();
	// 主页面内容
	private ImageView headPortraitIv;
	// 昵称
	private TextView nickNameTv;
	// 评分显示
	private RatingBar ratingBar;
	// 积分
	private TextView pointTv;
	// 接单数
	private TextView orderCountTv;
	// 会员等级显示
	private LinearLayout levelLayout;
	// 我的订单
	private TextView myOrderText;
	// 我的余额
	private TextView myMeneyText;
	// 关注数量
	private TextView myAttention;
	// 粉丝
	private TextView myFansText;
	// 我的技能
	private TextView mySkillNumberTv;
	// 我的需求数量
	private TextView myRequestSkillNumberTv;
	// 在线状态布局
	private LinearLayout onLineStateLayout;
	// 在线状态
	private LinearLayout stateOnlineLayout;
	// 离开状态
	private LinearLayout stateLeaveLayout;
	// 拒绝状态
	private LinearLayout stateRefuseLayout;
	// 指引提示
	private RelativeLayout guideLayout, guideReleaseLayout,
			guideOnlineLayout;
	/**
	 * Reassigned on each guide tap, but it points to the same preferences file both times.
	 */
	private SharedPreferences mSharedPreferences;
	// 个人中心内容布局
	private View view;
	// 卡卷数量
	private TextView couponsNumTv;
	/**
	 * Shared blacklist store handed to BlackProcess in getBlackList.
	 */
	private BlackDBControl blackDBControl;
	/**
	 * Kept as a field so the dialog's own button listener can dismiss it.
	 */
	private HDialog mHdialog;
	// 自己主页信息对象
	private UserhomeBean mHomeinfo;
	/**
	 * Null until the first successful home-info load. setPictureData then clears and refills the
	 * same list, and the profile click passes it to MyselfSpaceActivity.
	 */
	private List<ImagesInfo> mImageLists;
	// 显示指引序列号判断
	private int guideSteps = 0;
	// 验证码显示pop
	private PopupWindow popupWindow;
	/**
	 * Both views belong to the most recently inflated popup; showViericationWindow replaces them
	 * each time it builds a new one.
	 */
	private EditText codeEt;
	private TextView getCodeTv;
	// 验证码读秒
	CustomTimer customtimer = new CustomTimer();
	// 确定接口调用标记
	private int count = 0;
	/**
	 * Registered in onCreate and unregistered in onDestroy, where the null check covers an
	 * onCreate that failed before registration.
	 */
	private Receiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_tab_layout);
		// initView must run first: initData sets the guide layouts and header.onLineStateIv, which
		// exist only after initView has found or created them.
		initView();
		initData();
		// Registered after initData, so the first home-info request is already under way; each
		// later "com.upload_userdata" broadcast requests it again.
		receiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.upload_userdata");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Overrides dispatchMessage rather than handleMessage, so any message sent here, whatever its
	 * what value, runs the verification check after normal dispatch.
	 */
	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (!CommonUtils.getInstance().getIsVerify(MyTabActivity.this)) {
				showViericationWindow();
			}
		}

	};

	/**
	 * count is reset before the showing check, so it becomes 0 even when an already open popup is
	 * kept. Otherwise a new popup and new view references are built on each call.
	 */
	private void showViericationWindow() {
		count = 0;
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		}
		popupWindow = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.verification_code_layout, null);
		codeEt = (EditText) view.findViewById(R.id.code_et);
		getCodeTv = (TextView) view.findViewById(R.id.get_code_tv);
		getCodeTv.setOnClickListener(mytabClickListener);
		view.findViewById(R.id.cancel).setOnClickListener(mytabClickListener);
		view.findViewById(R.id.confirm).setOnClickListener(mytabClickListener);
		popupWindow.setContentView(view);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		// A fully transparent drawable, so only the inflated layout's own background covers the
		// screen.
		ColorDrawable dw = new ColorDrawable(0x00FFFFFF);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(false);// 设置是否允许点击PopupWindow以外的地方
		// Fills the whole screen and is centred on R.id.container. With outside touches off and
		// focus on, input goes to the popup.
		if (this != null)
			popupWindow.showAtLocation((View) findViewById(R.id.container),
					Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume queues one verification check 500 ms later through handler's
		// dispatchMessage.
		handler.sendEmptyMessageDelayed(0, 500);
		// Re-login happens only with a network and no current session. Saved account credentials
		// win over saved third-party tokens; with neither, nothing is started here.
		if (APNSet.isNetworkAvailable(this)) {
			if (SessionServer.get().getSession() == null) {
				if (CommonUtils.getInstance().hasAccount(this)) {
					String saveName = CommonUtils.getInstance().getUserName(
							this);
					String savePsd = CommonUtils.getInstance().getPassWord(this);
					startLogin(saveName, savePsd);
				} else if(AccessTokenKeeper.isThirdPartyLogin(this)){
					doThirdPartyLoginInBg();
				}
			}
		}
	}

	private void initView() {
		// 在线状态
		onLineStateLayout = (LinearLayout) findViewById(R.id.state_layout);
		stateOnlineLayout = (LinearLayout) findViewById(R.id.state_online_layout);
		stateLeaveLayout = (LinearLayout) findViewById(R.id.state_leave_layout);
		stateRefuseLayout = (LinearLayout) findViewById(R.id.state_refuse_layout);
		stateOnlineLayout.setOnClickListener(mytabClickListener);
		stateLeaveLayout.setOnClickListener(mytabClickListener);
		stateRefuseLayout.setOnClickListener(mytabClickListener);
		// 引导页
		guideLayout = (RelativeLayout) findViewById(R.id.guide_layout);
		guideReleaseLayout = (RelativeLayout) findViewById(R.id.guide_release_layout);
		guideOnlineLayout = (RelativeLayout) findViewById(R.id.guide_online_layout);
		guideLayout.setOnClickListener(mytabClickListener);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.my_tab_scroll);
		// All content views are looked up in this inflated view, not in the activity layout, so
		// their ids have to exist in my_tab_info_layout.
		scrollview = mScrollView.getRefreshableView();
		mScrollView.setOnRefreshListener(this);
		// 设置末次刷新时间
		mScrollView.setLastUpdatedLabel(HTimeUtils.getStringDate("MM-dd hh:mm"));
		view = LayoutInflater.from(this).inflate(R.layout.my_tab_info_layout,
				null);
		scrollview.addView(view);
		header = new MineHeader(this);

		header.titleTV.setText("我的");
		// 设置在线状态背景
		header.onLineStateIv.setVisibility(View.VISIBLE);
		header.onlineStateArrowIv.setVisibility(View.VISIBLE);
		// 设置技能管家和服务管家
		header.leftTV.setImageResource(R.drawable.ima_06);
		header.leftTV.setOnClickListener(mytabClickListener);
		header.rightTV.setVisibility(View.VISIBLE);
		header.rightTV.setOnClickListener(mytabClickListener);
		header.rightTV.setImageResource(R.drawable.icon_certification);
		// Tapping the title toggles the online-state picker; choosing a state, or the reply to a
		// state change, hides it again.
		header.titleLayout.setOnClickListener(mytabClickListener);
		// 主页面内容初始化
		mySkillNumberTv = (TextView) view.findViewById(R.id.my_skills);
		myRequestSkillNumberTv = (TextView) view
				.findViewById(R.id.my_request_skills);
		myOrderText = (TextView) view.findViewById(R.id.my_order);
		myMeneyText = (TextView) view.findViewById(R.id.my_meney);
		myAttention = (TextView) view.findViewById(R.id.my_attention);
		myFansText = (TextView) view.findViewById(R.id.my_fans);
		couponsNumTv = (TextView) view.findViewById(R.id.my_coupons);
		headPortraitIv = (ImageView) view.findViewById(R.id.head_portrait_iv);
		nickNameTv = (TextView) view.findViewById(R.id.nick_name_tv);
		ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
		pointTv = (TextView) view.findViewById(R.id.point_tv);
		orderCountTv = (TextView) view.findViewById(R.id.order_count_tv);
		levelLayout = (LinearLayout) view.findViewById(R.id.level_layout);
		// 事件处理
		view.findViewById(R.id.myself_info_layout).setOnClickListener(
				mytabClickListener);
		view.findViewById(R.id.my_order_lay).setOnClickListener(
				mytabClickListener);
		view.findViewById(R.id.my_meney_lay).setOnClickListener(
				mytabClickListener);
		view.findViewById(R.id.my_set_lay).setOnClickListener(
				mytabClickListener);
		view.findViewById(R.id.request_skill_layout).setOnClickListener(
				mytabClickListener);
		view.findViewById(R.id.comment_lay).setOnClickListener(
				mytabClickListener);
		view.findViewById(R.id.my_dynamic_lay).setOnClickListener(
				mytabClickListener);
		view.findViewById(R.id.my_coupons_lay).setOnClickListener(
				mytabClickListener);
		view.findViewById(R.id.my_skills_layout).setOnClickListener(
				mytabClickListener);
		view.findViewById(R.id.my_attention_layout).setOnClickListener(
				mytabClickListener);
		view.findViewById(R.id.my_fans_layout).setOnClickListener(
				mytabClickListener);
	}

	private void initData() {
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		// Avatar loading runs on the serial executor, apart from the network executor used by the
		// info and online-state requests.
		mLoadFactoryProcess.setExecutor(getSerialExecutor());
		mSharedPreferences = getSharedPreferences("myInfo_guide",
				Context.MODE_PRIVATE);
		// First start shows the overlay with only the release hint; the online hint appears after
		// the first tap.
		if (mSharedPreferences.getBoolean(MY_TAB_FIRST_START, true)) {
			guideLayout.setVisibility(View.VISIBLE);
			guideReleaseLayout.setVisibility(View.VISIBLE);
			guideOnlineLayout.setVisibility(View.GONE);
		} else {
			guideLayout.setVisibility(View.GONE);
		}
		blackDBControl = BlackDBControl.get();
		// Saved states 1, 2 and 3 map to the online, leave and refuse icons. Any other value
		// leaves the header icon as the layout set it.
		int onlineState = CommonUtils.getInstance().getOnlineState(this);
		switch (onlineState) {
		case 1:
			header.onLineStateIv
					.setImageResource(R.drawable.icon_online);
			break;
		case 2:
			header.onLineStateIv
					.setImageResource(R.drawable.icon_leave);
			break;
		case 3:
			header.onLineStateIv
					.setImageResource(R.drawable.icon_refuse);
			break;

		default:
			break;
		}
		// The two requests start independently, with no ordering between their results.
		getUserhomeInfo();
		getBlackList();
	}

	// 获取黑名单信息
	private void getBlackList() {
		// Fetched only while the static list is null. After one success this activity does not
		// fetch it again, and a failure leaves it null so the next initData tries again. The id is
		// whatever Constant.userID holds at call time.
		if (null == Constant.theblacklist) {
			new BlackProcess(this, getNetworkExecutor(), blackDBControl,
					new BlackProcess.GetBlackProcessListener() {

						@Override
						public void GetBlackProcessSuccess(List<Integer> result) {
							// Reuses the existing list object when one exists, so other code
							// holding a reference to Constant.theblacklist sees the new contents.
							if (null == Constant.theblacklist) {
								Constant.theblacklist = new ArrayList<Integer>();
							} else {
								Constant.theblacklist.clear();
							}
							Constant.theblacklist.addAll(result);
						}

						@Override
						public void GetBlackProcessFailure() {
						}
					}).startgetblacklist(Constant.userID);
		}
	}

	private void setUserhomeInfo(UserhomeBean info) {
		// Only the first photo URL becomes the avatar, and it is also set as the view's tag. With
		// no photos the avatar keeps whatever it already shows.
		if (info.photourls.size() > 0) {
			headPortraitIv.setTag(info.photourls.get(0));
			mLoadFactoryProcess.toLoadRoundCorner(headPortraitIv,
					info.photourls.get(0), 150, R.drawable.body_icon);
		}
		// The nickname comes from Constant.userNickName, not from info.
		nickNameTv.setText(Constant.userNickName);
		// creditpoint drives both the star rating and the score text, which gets the suffix 分.
		ratingBar.setRating(info.creditpoint);
		pointTv.setText(new StringBuilder(String.valueOf(info.creditpoint))
				.append("分").toString());
		// An orderCount of 3 displays as "(共3次)".
		orderCountTv.setText("(共" + info.orderCount + "次)");
		levelLayout.removeAllViews();
		// The level badge is built from the locally saved user points, not from info.
		// removeAllViews comes first so repeated refreshes don't stack badges.
		levelLayout.addView(new UserLevel().getUserLevel(
				CommonUtils.getInstance().getUserPoint(this), this, true));
		myOrderText.setText(new StringBuilder(String.valueOf(info.myordernum))
				.append("单").toString());
		// Float.toString formats the balance, so 12.5 shows as 12.5元.
		String mm = Float.toString(info.balance);
		myMeneyText.setText(new StringBuilder(String.valueOf(mm)).append("元")
				.toString());
		myAttention.setText(Integer.toString(info.attention));
		myFansText.setText(Integer.toString(info.fans));
		mySkillNumberTv.setText(Integer.toString(info.skillnum));
		couponsNumTv.setText(info.couponsNum + "张");
		myRequestSkillNumberTv.setText(Integer.toString(info.requirenum));
	}

	/**
	 * Broadcasts the verify tip only when the user is verified and both the skill and requirement
	 * read flags are set. displayResultState sends the same intent after a code submission.
	 */
	private void updateReadStatus() {
		if (CommonUtils.getInstance().getIsVerify(this)) {
			if (Constant.isReadRequire && Constant.isReadSkill) {
				Intent intent = new Intent("com.zenberio.broadcase.verifytip");
				Bundle b = new Bundle();
				b.putBoolean("verifystate", true);
				intent.putExtras(b);
				sendBroadcast(intent);
			}
		}
	}

	// 微博／QQ 绑定时，获取绑定信息
	private void setBindingInfo(String weiboToken, String qqToken) {
		// 每次都是先读取本地缓存的授权信息，如果对应的token为有效值则存入并覆盖
		if (!TextUtils.isEmpty(weiboToken)) {
			// A Weibo token takes priority, and QQ is used only when the Weibo token is empty. The
			// stored object is reused so its other fields stay and only the token is replaced.
			// With both empty nothing is written.
			Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(this,
					"com_weibo_sdk_android");
			if (null == token) {
				token = new Oauth2AccessToken();
			}
			token.setToken(weiboToken);
			AccessTokenKeeper.writeAccessToken(this, token,
					"com_weibo_sdk_android");
		} else if (!TextUtils.isEmpty(qqToken)) {
			QQAccessTokenBean token = AccessTokenKeeper.readQQAccessToken(this,
					"com_qq_sdk_android");
			if (null == token) {
				token = new QQAccessTokenBean();
			}
			token.setAccessToken(qqToken);
			AccessTokenKeeper.writeQQAccessToken(this, token,
					"com_qq_sdk_android");
		}
	}

	/**
	 * Starts the target with no extras, for screens that need only the current session.
	 */
	private void skipIntent(Class targeClass) {
		Intent intent = new Intent();
		intent.setClass(this, targeClass);
		startActivity(intent);
	}

	/**
	 * Clears the first-login flag only when it is still set and the user is unverified; in every
	 * other case it is left unchanged.
	 */
	private void loginSuccess() {
		boolean isFirset = CommonUtils.getInstance().getIsFirstLoginSuccess(
				this);
		boolean isVerify = CommonUtils.getInstance().getIsVerify(this);
		if (isFirset && !isVerify) {
			CommonUtils.getInstance().saveFirstLoginSuccess(this, false);
		}
	}

	/**
	 * Pairs small and big URLs by index, so bigurls must be at least as long as urls. For example,
	 * urls [a, b] with bigurls [A, B] give two entries, (a, A) and (b, B), each with type 0.
	 */
	private void setPictureData(ArrayList<String> urls, ArrayList<String> bigurls) {
		if (mImageLists == null) {
			mImageLists = new ArrayList<ImagesInfo>();
		} else {
			mImageLists.clear();
		}

		for (int i = 0; i < urls.size(); i++) {
			ImagesInfo info = new ImagesInfo();
			info.type = 0;
			info.imagePath = urls.get(i);
			info.bigPath = bigurls.get(i);
			mImageLists.add(info);
		}
	}

	// 我的监听方法
	private View.OnClickListener mytabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the content rows, header buttons, state picker, guide overlay
			// and popup buttons, and dispatches on view id.
			switch (v.getId()) {
			// 设置技能管家
			case R.id.mine_left:
				// Opening the skill screen needs phone verification and also
				// ApplicationEx.USER_INFO_INTERGRITY equal to 1; each failed check shows its own
				// toast.
				if (!CommonUtils.getInstance().getIsVerify(MyTabActivity.this)) {
					Toast.makeText(MyTabActivity.this, "请先完成手机验证",
							Toast.LENGTH_SHORT).show();
				} else {
					// The integrity flag is a static on ApplicationEx and is read here at click
					// time.
					if (ApplicationEx.USER_INFO_INTERGRITY == 1) {
						Intent i = new Intent();
						i.setClass(MyTabActivity.this,
								SelectskillsActivity.class);
						startActivity(i);
					} else {
						Toast.makeText(MyTabActivity.this,
								"资料不完整哟！到'我的'界面完善后再发技能吧", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			// 设置服务管家
			case R.id.mine_right:
				if (!CommonUtils.getInstance().getIsVerify(MyTabActivity.this)) {
					Toast.makeText(MyTabActivity.this, "请先完成手机验证",
							Toast.LENGTH_SHORT).show();
				} else {
					skipIntent(VerifyActivity.class);
				}
				break;
			// 我的资料
			case R.id.myself_info_layout:
				// Does nothing until home info has loaded. The ArrayList cast to Serializable may
				// still be null if setPictureData has not run.
				if (mHomeinfo != null) {
					Intent myselfSpaceIntent = new Intent();
					Bundle myselfSpaceBundle = new Bundle();
					myselfSpaceBundle.putSerializable("pictureList",
							(Serializable) mImageLists);
					myselfSpaceBundle.putSerializable("homeInfo", mHomeinfo);
					myselfSpaceIntent.putExtras(myselfSpaceBundle);
					myselfSpaceIntent.setClass(MyTabActivity.this,
							MyselfSpaceActivity.class);
					startActivity(myselfSpaceIntent);
				}
				break;
			// 我的关注
			case R.id.my_attention_layout:
				// mHomeinfo is null-checked here, as in the profile and settings cases.
				if (mHomeinfo != null && mHomeinfo.attention > 0) {
					skipIntent(MyCollectActivity.class);
				}
				break;
			// 我的粉丝
			case R.id.my_fans_layout:
				if (mHomeinfo != null && mHomeinfo.fans > 0) {
					Intent i = new Intent();
					Bundle b1 = new Bundle();
					// The fans screen gets the last saved user id as a string, not
					// Constant.userID.
					b1.putString(
							"id",
							Integer.toString(CommonUtils.getInstance()
									.getLastedUserID(MyTabActivity.this)));
					i.putExtras(b1);
					i.setClass(MyTabActivity.this, MemberFansActivity.class);
					startActivity(i);
				}
				break;
			// 我的技能
			case R.id.my_skills_layout:
				// The skill read flag is set after the screen starts, and the verify tip may then
				// be broadcast if the requirement flag is also set.
				skipIntent(MySkillActivity.class);
				Constant.isReadSkill = true;
				updateReadStatus();
				break;
			// 我的需求
			case R.id.request_skill_layout:
				skipIntent(MyRequireActivity.class);
				break;
			// 我的余额
			case R.id.my_meney_lay:
				skipIntent(MyWalletActivity.class);
				break;
			// 我的订单
			case R.id.my_order_lay:
				skipIntent(MyorderActivity.class);
				break;
			// 我的卡卷
			case R.id.my_coupons_lay:
				Intent intentCoupon = new Intent();
				intentCoupon.setClass(MyTabActivity.this, CouponsActivity.class);
				startActivity(intentCoupon);
				break;
			// 我的评论
			case R.id.comment_lay:
				Intent intent1 = new Intent();
				intent1.putExtra("type", 2);
				intent1.setClass(MyTabActivity.this, RecommentSkills.class);
				startActivity(intent1);
				break;
			// 我的动态
			case R.id.my_dynamic_lay:
				Intent intentDynamic = new Intent();
				Bundle bundleDynamic = new Bundle();
				// Opens the user's own dynamics, with an empty nickname and the current
				// Constant.userID.
				bundleDynamic.putString("nickName", "");
				bundleDynamic.putInt("userId", Constant.userID);
				intentDynamic.putExtras(bundleDynamic);
				intentDynamic.setClass(MyTabActivity.this,
						DynamicListActivity.class);
				startActivity(intentDynamic);
				break;
			// 设置界面
			case R.id.my_set_lay:
				if (mHomeinfo != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("homeInfo", mHomeinfo);
					intent.putExtras(bundle);
					intent.setClass(MyTabActivity.this, SettingActivity.class);
					startActivity(intent);
				}
				break;
			// The three picker rows send states 1, 2 and 3, the same values initData maps to
			// icons.
			case R.id.state_online_layout:
				updateOnlineState(1);
				break;
			case R.id.state_leave_layout:
				updateOnlineState(2);
				break;
			case R.id.state_refuse_layout:
				updateOnlineState(3);
				break;
			// 帮助
			case R.id.my_help_lay:
				skipIntent(MyhelpActivity.class);
				break;
			// 意见反馈 在线客服
			case R.id.my_feedback_lay:
				Intent chatIntent = new Intent();
				Bundle chatbundle = new Bundle();
				chatbundle.putInt("fromuserid", 1);
				chatbundle.putString("username", "小嗨客服");
				chatIntent.putExtras(chatbundle);
				chatIntent.setClass(MyTabActivity.this, ChatActivity.class);
				startActivity(chatIntent);
				break;
			case R.id.guide_layout:
				mSharedPreferences = getSharedPreferences(CHAT_GUIDE,
						Context.MODE_PRIVATE);
				// The first-start flag is written on every tap. commit() writes synchronously, so
				// the flag is stored before the step changes.
				mSharedPreferences.edit().putBoolean(MY_TAB_FIRST_START, false)
						.commit();
				// Tap one hides the release hint and shows the online hint. Tap two hides both and
				// leaves the overlay up. Tap three and later hide the overlay. guideSteps stops at
				// 2.
				if (guideSteps == 0) {
					guideSteps++;
					guideReleaseLayout.setVisibility(View.GONE);
					guideOnlineLayout.setVisibility(View.VISIBLE);
				} else if (guideSteps == 1) {
					guideSteps++;
					guideReleaseLayout.setVisibility(View.GONE);
					guideOnlineLayout.setVisibility(View.GONE);
				} else {
					guideLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.title_layout:
				// Toggles the state picker between GONE and VISIBLE; INVISIBLE is treated as
				// shown, so that state turns the picker off.
				if (onLineStateLayout.getVisibility() == View.GONE) {
					onLineStateLayout.setVisibility(View.VISIBLE);
				} else {
					onLineStateLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.get_code_tv:
				// A code is only requested while count is 0. A running countdown blocks further
				// requests until it ends, the popup is reopened, the user cancels, or a request
				// finishes.
				if (count == 0) {
					verifyRequest("get", "getAuthCode");
				}
				break;

			case R.id.cancel:
				// Dismissing re-enables get-code. A countdown tick still queued then takes count
				// below zero and puts it back to 0.
				count = 0;
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;

			case R.id.confirm:
				// Codes shorter than 4 characters are refused here without a request: "123" is
				// rejected, while "abcd" goes on because neither length nor characters are checked
				// further.
				String code = codeEt.getText().toString();
				if (code == null) {
					Toast.makeText(MyTabActivity.this, "请输入正确的验证码",
							Toast.LENGTH_SHORT).show();
					break;
				} else if (code.length() < 4) {
					Toast.makeText(MyTabActivity.this, "请输入正确的验证码",
							Toast.LENGTH_SHORT).show();
					break;
				}

				verifyRequest("sub", code);
				break;
			default:
				break;
			}
		}
	};

	/**
	 *------------显示结果-------
	 */

	private void verifyRequest(String type, String code) {
		// verifyRequest("get", "getAuthCode") asks for a code and ("sub", code) submits one; the
		// two arguments reach the server call in that order. The serial executor keeps these
		// requests one at a time.
		new CancelFrameworkService<String, Void, AuthCode>() {
			Indicator indicator = null;
			String requestType = null;

			@Override
			protected void onPreExecute() {
				indicator = new Indicator(MyTabActivity.this);
				indicator.setMessage("正在请求...");
				// The task is the indicator's cancel listener, so cancelling the progress dialog
				// cancels the request.
				indicator.setOnCancelListener(this);
				indicator.show();
			}

			@Override
			protected AuthCode doInBackground(String... params) {
				AuthCode result = null;
				// The type is stored so onPostExecute can tell displayResultState whether this was
				// a request or a submission.
				requestType = params[0];
				try {
					createSeckeyPlatformService();
					// Any of the exceptions below leaves result null, which displayResultState
					// reports as 操作失败.
					result = mSeckeyPlatformService.verify(params[0], params[1]);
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
				return result;
			}

			@Override
			protected void onPostExecute(AuthCode result) {
				// count goes back to 0 before the result is shown; a success then sets it to 120
				// again inside displayResultState.
				count = 0;
				if (indicator != null) {
					indicator.dismiss();
				}
				displayResultState(result, requestType);
			}

			@Override
			protected void onCancelled() {
				// Cancelling only dismisses the indicator: count, the popup and the result
				// handling are left as they are.
				super.onCancelled();
				if (indicator != null) {
					indicator.dismiss();
				}
			}
		}.executeOnExecutor(getSerialExecutor(), type, code);

	}

	/**
	 * A null result means the request failed. statenum 1, 2 and 3 each show their own message and
	 * 10 is success; any other value shows nothing.
	 */
	public void displayResultState(AuthCode result,String requestType) {
		if (result == null) {
			Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
		} else {
			switch (result.statenum) {
			case 1:
				Toast.makeText(this, "五分钟内只能获取一次验证码",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(this, "请勿频繁提交，每个验证码有效次数为20次",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT)
						.show();
				break;
			case 10:
				// Success starts the 120-second countdown at once. Setting count also blocks
				// repeat taps on the get-code button until the countdown or a request resets it to 0.
				count = 120;
				mHandler.postDelayed(customtimer, 0);
				Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
				// The popup closes, and the verified broadcast and the dialog follow, only after a
				// code submission, never a code request. The last two also need both read flags set.
				if ("sub".equals(requestType)) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					if (Constant.isReadRequire && Constant.isReadSkill) {
						Intent intent = new Intent("com.zenberio.broadcase.verifytip");
						Bundle b = new Bundle();
						b.putBoolean("verifystate", true);
						intent.putExtras(b);
						sendBroadcast(intent);
						showLeadTraceWindow();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 *------------异步请求------------------
	 */

	// 获取我的主页信息
	private void getUserhomeInfo() {
		// The same task serves the first load, pull-down refresh, re-login and the upload
		// broadcast. Any exception gives a null result.
		CancelFrameworkService<Void, Void, UserhomeBean> service = new CancelFrameworkService<Void, Void, UserhomeBean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected UserhomeBean doInBackground(Void... params) {
				UserhomeBean info = null;
				try {
					createSeckeyPlatformService();
					info = mSeckeyPlatformService.getUserhomeInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return info;
			}

			@Override
			protected void onPostExecute(UserhomeBean result) {
				super.onPostExecute(result);
				// The refresh label update and the end of the pull-down run on failure too, so the
				// pull spinner stops either way.
				mScrollView.setLastUpdatedLabel(HTimeUtils
						.getStringDate("MM-dd hh:mm"));
				mScrollView.onPullDownRefreshComplete();
				view.setVisibility(View.VISIBLE);
				if (result != null) {
					// mHomeinfo changes only on success, so a failed refresh keeps the previous
					// data for the profile and settings clicks. The first-login flag, the token
					// bindings and the views are updated before the picture list is rebuilt.
					mHomeinfo = result;
					mScrollView.setVisibility(View.VISIBLE);
					loginSuccess();
					setBindingInfo(result.weibo_token, result.qq_token);
					setUserhomeInfo(result);
					setPictureData(result.photourls, result.bigurls);
				} else {
					// A null result with a network present is reported as a login problem by
					// broadcasting com.zenberio.broadcase.login; without a network only a toast
					// appears.
					if (APNSet.isNetworkAvailable(MyTabActivity.this)) {
						sendBroadcast(new Intent("com.zenberio.broadcase.login"));
					} else {
						Toast.makeText(MyTabActivity.this, "无法连接到网络，获取信息失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		autoCancel(service.executeOnExecutor(getNetworkExecutor()));
	}

	/**
	 * Runs on the application's network executor and is not handed to autoCancel, unlike
	 * getUserhomeInfo.
	 */
	public void startLogin(String name, String psd) {
		CancelFrameworkService<String, Void, UserLogin> service = new CancelFrameworkService<String, Void, UserLogin>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected UserLogin doInBackground(String... params) {

				UserLogin userlogin = null;

				try {
					createPublicPlatformService();
					userlogin = mPublicPlatformService.userLogin(params[0],
							params[1]);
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

				return userlogin;
			}

			@Override
			protected void onPostExecute(UserLogin result) {
				UserLogin userlogin = result;
				// Success installs a new global session, sets Constant.userID from it and loads
				// home info again. Failure only falls back to the last saved user id, with no
				// message and no reload.
				if (userlogin != null) {
					Session session = new Session(result.userid,
							result.usernick, result.sessionkey,
							result.keepalive, result.phoneverify);
					SessionServer.get().setSession(session);
					Constant.userID = session.getUserid();
					getUserhomeInfo();
				} else {
					Constant.userID = CommonUtils.getInstance().getLastedUserID(
							MyTabActivity.this);
				}
			}
		};
		service.executeOnExecutor(((ApplicationEx) getApplication())
				.getNetworkExecutor(), name, psd);
	}


	/**
	 * Created fresh on each background third-party login; its listener calls back into this
	 * activity.
	 */
	private ThirdPartyLoginProcess mThirdPartyLoginProcess = null;

	// 没登录状态下的后台执行第三方登陆
	private void doThirdPartyLoginInBg() {
		mThirdPartyLoginProcess = new ThirdPartyLoginProcess(this,
				new ThirdPartyLoginProcess.ThirdPartyLoginListener() {
					@Override
					public void thirdPartyhLoginSuccess(UserLogin result) {
						if (result != null) {
							Session session = new Session(result.userid,
									result.usernick, result.sessionkey,
									result.keepalive, result.phoneverify);
							SessionServer.get().setSession(session);
							Constant.userID = session.getUserid();
							getUserhomeInfo();
						} else {
							Constant.userID = CommonUtils.getInstance()
									.getLastedUserID(MyTabActivity.this);
						}
					}

					@Override
					public void thirdPartyLoginFailure(int errorCode,
							String errorCodeName, String errorMsg) {
						// 按错误码处理后跳转到登录方式页面重新登录
						String type = AccessTokenKeeper
								.getLoginType(MyTabActivity.this);
						// 211 clears the saved data for the current login type and shows the
						// message, 212 only shows it, and 213 stores a time difference parsed from
						// the message text. After any code, the login-method screen opens.
						switch (errorCode) {
						case 211:
							// 认证失败，清除当前登录类型的保存数据
							AccessTokenKeeper.clear(MyTabActivity.this, type);
							Toast.makeText(MyTabActivity.this, errorMsg,
									Toast.LENGTH_SHORT).show();
							break;
						case 212:
							Toast.makeText(MyTabActivity.this, errorMsg,
									Toast.LENGTH_SHORT).show();
							break;
						case 213:
							// 修改服务器传给客户端的时间差值
							long difftime = 0;
							try {
								// A message that is not a number leaves difftime 0, and 0 is still
								// stored.
								difftime = Long.parseLong(errorMsg);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							AccessTokenKeeper.setDifftimeType(
									MyTabActivity.this, difftime);
							break;
						default:
							break;
						}
						startActivity(new Intent(MyTabActivity.this,
								LoginWayActivity.class));
					}
				});

		// Seconds since the epoch plus the stored difference: a device time of 1000 s with a
		// difference of 30 sends 1030.
		long currentTimeMillis = System.currentTimeMillis() / 1000;
		currentTimeMillis = currentTimeMillis
				+ AccessTokenKeeper.getDifftime(this);
		// Weibo logins send the token, uid and kind 1, QQ logins send the access token, openId and
		// kind 2. A missing saved token opens the login-method screen, and any other login type
		// starts nothing.
		if ("com_weibo_sdk_android".equals(AccessTokenKeeper
				.getLoginType(this))) {
			Oauth2AccessToken obj_weibo = AccessTokenKeeper.readAccessToken(
					this, "com_weibo_sdk_android");
			if (null != obj_weibo) {
				mThirdPartyLoginProcess.startLogin(obj_weibo.getToken(),
						obj_weibo.getUid(), 1,
						Constant.PUSH_CLIENTID, false, currentTimeMillis,
						false);
			} else {
				startActivity(new Intent(this, LoginWayActivity.class));
			}
		} else if ("com_qq_sdk_android".equals(AccessTokenKeeper
				.getLoginType(this))) {
			QQAccessTokenBean obj_qq = AccessTokenKeeper.readQQAccessToken(
					this, "com_qq_sdk_android");
			if (null != obj_qq) {
				mThirdPartyLoginProcess.startLogin(obj_qq.getAccessToken(),
						obj_qq.getOpenId(), 2,
						Constant.PUSH_CLIENTID, false, currentTimeMillis,
						false);
			} else {
				startActivity(new Intent(this, LoginWayActivity.class));
			}
		}
	}
	
	/**
	 * 验证码读秒
	 */
	class CustomTimer implements Runnable {

		/**
		 * Writes to getCodeTv as it is at each tick, so after the popup is rebuilt the countdown
		 * continues on the new popup's view.
		 */
		@Override
		public void run() {
			// The countdown is tied to count, which doubles as the request gate. It ticks once a
			// second and stops at zero, which opens the gate again. For example, a tick that drops
			// count from 120 to 119 shows "有效期119s".
			count--;
			if (count > 0) {
				getCodeTv.setText("有效期" + count + "s");
				mHandler.postDelayed(this, 1000);
			} else {
				getCodeTv.setText("重新获取");
				count = 0;
			}
		}

	}

	/**
	 * ----------显示验证成功后的提示对话框
	 */

	private void showLeadTraceWindow() {
		// The single button dismisses the dialog and broadcasts "com.action.first.register"; this
		// dialog only appears after a successful code submission.
		mHdialog = HDialogHelper.creatSureHDialog(MyTabActivity.this, "验证成功",
				"恭喜你通过手机验证，现在就去找个美女聊聊吧。", "立即查看", 0,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.sdialog_getdetail:
							mHdialog.dismiss();
							Intent intent = new Intent();
							intent.setAction("com.action.first.register");
							sendBroadcast(intent);
							break;
						}
					}
				});
		mHdialog.show();
	}

	/**
	 * state is captured as final so onPostExecute can pick the icon and save it; the server call
	 * also receives it as params[0].
	 */
	private void updateOnlineState(final int state) {
		new CancelFrameworkService<Integer, Void, OnlineBean>() {

			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(MyTabActivity.this);
				dialog.show();
			}

			@Override
			protected OnlineBean doInBackground(Integer... params) {
				OnlineBean info = null;
				try {
					createPublicPlatformService();
					info = mPublicPlatformService.updateOnlineState(params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return info;
			}

			@Override
			protected void onPostExecute(OnlineBean result) {
				super.onPostExecute(result);
				// The picker closes whatever the outcome.
				onLineStateLayout.setVisibility(View.GONE);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					// Only a reply state of "1" counts as success. Then the icon is updated, the
					// state is saved, and other components are told through a broadcast sent from
					// the application context. Any other value leaves the saved state unchanged.
					if (result.state.equals("1")) {
						switch (state) {
						case 1:
							header.onLineStateIv
									.setImageResource(R.drawable.icon_online);
							break;
						case 2:
							header.onLineStateIv
									.setImageResource(R.drawable.icon_leave);
							break;
						case 3:
							header.onLineStateIv
									.setImageResource(R.drawable.icon_refuse);
							break;

						default:
							break;
						}
						CommonUtils.getInstance().saveOnlineState(
								MyTabActivity.this, state);
						//发送修改广播
						Intent intent = new Intent();
						intent.setAction("com.zenberio.broadcase.updateOnlineState");
						intent.putExtra("onlineState", state);
						ApplicationEx.getInstance().sendBroadcast(intent);
					} else {
						Toast.makeText(MyTabActivity.this, "在线状态修改失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// A null result is handled as in getUserhomeInfo: a login broadcast when a
					// network exists, otherwise a toast.
					if (APNSet.isNetworkAvailable(MyTabActivity.this)) {
						sendBroadcast(new Intent("com.zenberio.broadcase.login"));
					} else {
						Toast.makeText(MyTabActivity.this, "无法连接到网络，获取信息失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

		}.executeOnExecutor(getNetworkExecutor(), state);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK. Returning true consumes the press so the activity does not
		// close until the dialog's confirm button is pressed.
		if (4 == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 弹出提示框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("确定退出客户端吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The message service may not be registered, so the user state is set only
					// when it exists; the application is finished after that either way.
					ImessageMutual mmutual = (ImessageMutual) ServiceManager
							.getService("message");
					if (mmutual != null) {
						mmutual.setUserState(2);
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The refresh view leaves its pulled state only when the home-info task reaches
		// onPostExecute.
		getUserhomeInfo();
	}

	/**
	 * Pull-up has no action on this screen.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}

	/**
	 * Reloads home info for any intent it receives; only the "com.upload_userdata" action is
	 * registered for it.
	 */
	class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getUserhomeInfo();
		}
	}

}
