/*
 * Runs the app's four-tab main screen, keeps the bottom bar highlight in step with the current
 * tab, and keeps a login session alive in the background. onCreate restores any saved session,
 * binds the message service, builds the views and tabs, applies the launch intent, and registers
 * one broadcast receiver; that receiver then triggers background login, session checks, client id
 * submission and badge updates. A login succeeds through either stored credentials (startLogin) or
 * a stored third-party token (doThirdPartyLoginInBg). Both fill SessionServer and the static
 * Constant fields, then start the message service and a one-shot location upload. The field
 * position is shared by click handling, incoming intents and saved state, and indexes tabs in the
 * order skills, beg, messages, mine.
 */
package com.zenberio.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.bean.UserLogin;
import com.zenberio.base.Constant;
import com.zenberio.bean.Session;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.GetLocationProcess;
import com.zenberio.processcomp.ThirdPartyLoginProcess;
import com.zenberio.service.ServiceManager;
import com.zenberio.service.SessionServer;
import com.zenberio.service.message.ImessageMutual;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.thirdparty.QQAccessTokenBean;
import com.zenberio.utils.APNSet;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.UmengUpdate;
import com.igexin.slavesdk.MessageManager;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * onDestroy unregisters the receiver and unbinds the connection that onCreate sets up, so each
 * must be set up exactly once per instance.
 */
public class MainContainerActivity extends TabActivity {
	/**
	 * Bundle key for the five session strings written by onSaveInstanceState.
	 */
	private static final String USER_INFO_BUNDLE_KEY = "userInfo";
	private static final String VIEW_PAGER_INDEX = "pagerIndex";
	private LinearLayout beg_layout, messages_layout, mine_layout, skills_layout;
	/**
	 * Static, so other classes can read it; only the click listener writes it, so tab changes from
	 * intents, broadcasts or restored state leave it as it was.
	 */
	public static Pager viewIndex = Pager.skills_layout;

	/**
	 * Declaration order matches the position indices 0–3 that the click listener assigns alongside
	 * each constant.
	 */
	enum Pager {
		/** 技能 */
		skills_layout,
		beg_layout,
		/** 消息 */
		messages_layout,
		/** 我的 */
		mine_layout;
	}

	private ImageView beg_img, messages_img, mine_img, skills_img, unreadMsg_icon, unverify_icon;

	private TextView message_tx, beg_tx, mine_tx, skill_tx,onlineStateTv;

	private TabHost mhost;

	/**
	 * Holds three parallel view lists that init fills; toChangeBackground relies on them being in
	 * position order.
	 */
	private DealBackground dealBackground = new DealBackground();

	/**
	 * Index 0–3 of the selected tab; 0 is the default, so a fresh start opens the skills tab.
	 */
	private int position = 0;

	private String saveName = null;

	private String savePsd = null;
	/**
	 * Counts repeat submissions in CommintSessionkey; reset to 0 on every clientid broadcast.
	 */
	private int mCommitSessionkeyTimes = 0;

	/**
	 * Kept in a field so the location callbacks can release the same process that
	 * requestMyLocation started.
	 */
	private GetLocationProcess mLocationPro = null;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The five strings are stored in the fixed index order that onRestoreInstanceState reads
		// back; without a session, position isn't saved either, so a later restore keeps the
		// default tab.
		Session session = SessionServer.get().getSession();
		if(session != null){
			String[] infoArray = new String[5];
			infoArray[0] = String.valueOf(session.getUserid());
			infoArray[1] = session.getUsernick();
			infoArray[2] = session.getSessionkey();
			infoArray[3] = session.getKeepalive();
			infoArray[4] = session.getPhoneverify();
			outState.putStringArray(USER_INFO_BUNDLE_KEY, infoArray);
			outState.putInt(VIEW_PAGER_INDEX, position);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reads the array back by the same indices it was written in; a missing array leaves the
		// session, Constant.userID and position untouched.
		String[] userInfoArray =  savedInstanceState.getStringArray(USER_INFO_BUNDLE_KEY);
		if(userInfoArray != null){
			Session session = new Session(userInfoArray[0], userInfoArray[1], userInfoArray[2], userInfoArray[3], userInfoArray[4]);
			SessionServer.get().setSession(session);
			Constant.userID = session.getUserid();
			position = savedInstanceState.getInt(VIEW_PAGER_INDEX);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmengUpdateAgent.update(this);
		if(savedInstanceState != null){
			// This must run before initData, because dealExterIntent passes the restored position
			// to setInitStart.
			onRestoreInstanceState(savedInstanceState);
		}
		setContentView(R.layout.main_layout);
		// Binding is asynchronous; the connection's onServiceConnected fires later, after the
		// views are set up.
		bindService();
		init();
		initTab();
		// initData must follow init and initTab, because setInitStart needs mhost and the filled
		// dealBackground lists.
		initData();
		// Registered only after the views exist, because the receiver changes badge and label
		// visibility directly.
		registerBoradcastReceiver();
		UmengUpdate.get().checkVOnceADay(this);//验证更新
	}
	private void initData(){
		// State 1 hides the label; 2 and 3 each show it with its own text; any other value leaves
		// the label as the layout defines it. The receiver's updateOnlineState branch applies the
		// same mapping.
		int state = CommonUtils.getInstance().getOnlineState(this);
		switch (state) {
		case 1:
			onlineStateTv.setVisibility(View.GONE);
			break;
		case 2:
			onlineStateTv.setText("离开");
			onlineStateTv.setVisibility(View.VISIBLE);
			break;
		case 3:
			onlineStateTv.setText("拒单");
			onlineStateTv.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// The launch intent picks the first tab through setInitStart, so deep links take effect on
		// creation.
		dealExterIntent(getIntent());
		// The message service starts only when a stored account or a third-party login exists.
		if (CommonUtils.getInstance().hasAccount(MainContainerActivity.this)
				|| AccessTokenKeeper.isThirdPartyLogin(MainContainerActivity.this))
			startMessageService();  //启动消息服务
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent delivered to the running instance takes the same route as the launch intent.
		dealExterIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This only ever shows the badge; hiding it is left to the verifytip broadcast and the
		// login callbacks.
		if(!CommonUtils.getInstance().getIsVerify(MainContainerActivity.this)){
			unverify_icon.setVisibility(View.VISIBLE);
		}
	}

	private void dealExterIntent(Intent it) {
		// A missing "message" extra gives 0, which matches no branch, so the current position is
		// simply applied again. Marks 1717 and 1716 both select tab 2 and differ only in
		// Constant.isJumpfornews.
		int mark = it.getIntExtra("message", 0);
		DLog.d(getClass().getSimpleName(), "mark:"+mark);
		if (mark == 1717) {

			Constant.isJumpfornews = true;
			position = 2;

		} else if (mark == 1716) {
			
			Constant.isJumpfornews = false;
			position = 2;

		} else if (mark == 1718) {
			// 接受技能消息

			Constant.isJumpfornews = false;
			// A missing "id" extra is passed on as 0.
			long sid = it.getLongExtra("id", 0);

			Intent intent = new Intent();
			intent.putExtra("id", sid);
			intent.setClass(MainContainerActivity.this, SkillsInfoActivity.class);
			startActivity(intent);

		}		else if (mark == 1719) {
			// 接受推荐页面消息
			MobclickAgent.onEvent(this, "recommended_event");
			Constant.isJumpfornews = false;
			Intent intent = new Intent();
			intent.putExtra("type", 2);
			intent.setClass(MainContainerActivity.this, RecommentSkills.class);
			startActivity(intent);

		}
		
		// This runs for every mark, so the branches that open another activity still apply
		// position to the tabs underneath.
		setInitStart(position);
	}
	private void bindService(){
		// setPackage makes the action intent explicit, which newer platform releases require for
		// binding to a service.
		Intent msIntent = new Intent("com.zenberio.service.message.MessageService").setPackage(getPackageName());
		boolean isSucceed = bindService(msIntent, messageConnection, Context.BIND_AUTO_CREATE);
		// A failed bind is only reported to analytics; the connection callbacks then never fire,
		// so no "message" entry is added to ServiceManager.
		if(!isSucceed){
			MobclickAgent.reportError(this, getClass().getSimpleName() + " not sucessfully bound to message service");
		}
	}
	private void unBindService(){
		unbindService(messageConnection);
	}
	/**
	 * The binder is registered under "message" in ServiceManager, where the exit dialog looks it
	 * up.
	 */
	private ServiceConnection messageConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			ServiceManager.removeService("message");
			
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			ServiceManager.addService("message", service);
			//上线通知服务器，可收消息
			ImessageMutual imessageMutual = (ImessageMutual)service;
			imessageMutual.setUserState(1);
		}
	};

	/**
	 * 广播接收器
	 */

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			// The action checks are independent ifs rather than else-ifs, so one action can match
			// more than one block; keeplogin runs two blocks in order.
			String action = intent.getAction();
			if (action.equals("com.zenberio.broadcase.newmessage")) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// A missing count reads as 0 and hides the unread badge.
					int count = bundle.getInt("message");
					if (count > 0) {
						unreadMsg_icon.setVisibility(View.VISIBLE);
					} else {
						unreadMsg_icon.setVisibility(View.GONE);
					}
				}
			}

			if (action.equals("com.zenberio.broadcase.verifytip")) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// Only true hides the badge and stores the verified flag; false changes
					// nothing.
					boolean verifystate = bundle.getBoolean("verifystate");
					if (verifystate) {
						unverify_icon.setVisibility(View.INVISIBLE);
						CommonUtils.getInstance().saveVerify(MainContainerActivity.this, true);
					}

				}
			}
			if (action.equals("android.net.conn.CONNECTIVITY_CHANGE") || action.equals("com.zenberio.broadcase.login")) {

				// loginInBackground does nothing while a session exists, so repeated connectivity
				// broadcasts don't log in again.
				loginInBackground();
				MessageManager.getInstance().initialize(getApplicationContext());
			}
			if (action.equals("com.zenberio.broadcase.clientid")) {
				// 获取接收信息的 sessionKey
				mCommitSessionkeyTimes = 0;
				// Resetting the counter first gives each new client id its own allowance of
				// repeats.
				CommintSessionkey();
			}
			if(action.equals("com.zenberio.broadcase.updateOnlineState")){
				int state = intent.getExtras().getInt("onlineState");
				switch (state) {
				case 1:
					onlineStateTv.setVisibility(View.GONE);
					break;
				case 2:
					onlineStateTv.setText("离开");
					onlineStateTv.setVisibility(View.VISIBLE);
					break;
				case 3:
					onlineStateTv.setText("拒单");
					onlineStateTv.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
			if (action.equals("com.zenberio.broadcase.keeplogin")) {
				// The isFinishing check keeps a session check from starting while the screen is
				// closing.
				if(MainContainerActivity.this != null && !MainContainerActivity.this.isFinishing()){
					// 保持登录 token
					DLog.e("MainContainerActivity", "checkSessionkey");
					checkSessionkey();
				}
				
			}
			if (action.equals("com.zenberio.broadcase.keeplogin")) {
				// This runs right after checkSessionkey has been queued and doesn't wait for its
				// result; the token is uploaded whenever any session object exists.
				SessionServer sessionServer = SessionServer.get();
				if (sessionServer.getSession() != null) {
					uploadToken();
				}
			}
			if (action.equals("com.action.first.register")) {
				// setInitStart(0) switches to the first tab but doesn't write the field position
				// or viewIndex.
				setInitStart(0);
			}
		}
	};

	public void registerBoradcastReceiver() {
		// Each action onReceive tests must be listed here. Registration is dynamic, so broadcasts
		// arrive only between onCreate and onDestroy.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.zenberio.broadcase.newmessage");
		myIntentFilter.addAction("com.zenberio.broadcase.comemessage");
		myIntentFilter.addAction("com.zenberio.broadcase.verifytip");
		myIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		myIntentFilter.addAction("com.zenberio.broadcase.login");
		myIntentFilter.addAction("com.zenberio.broadcase.clientid");
		myIntentFilter.addAction("com.zenberio.broadcase.keeplogin");
		myIntentFilter.addAction("com.action.first.register");
		myIntentFilter.addAction("com.zenberio.broadcase.updateOnlineState");
		registerReceiver(mReceiver, myIntentFilter);
	}

	/**
	 * 后台登录
	 */
	public void loginInBackground() {
		// Stored credentials take priority over a third-party token; with neither, nothing
		// happens. Offline, the last saved user id is loaded so Constant.userID has a value
		// anyway.
		if (APNSet.isNetworkAvailable(this)) {
			if (SessionServer.get().getSession() == null) {
				if (CommonUtils.getInstance().hasAccount(this)) {
					saveName = CommonUtils.getInstance().getUserName(this);
					savePsd = CommonUtils.getInstance().getPassWord(this);
					System.out.println("后台登录");
					startLogin(saveName, savePsd);
				} else if (AccessTokenKeeper.isThirdPartyLogin(this)) {
					doThirdPartyLoginInBg();
				}
			}
		} else {
			Constant.userID = CommonUtils.getInstance().getLastedUserID(this);
			Toast.makeText(this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		DLog.d(getClass().getSimpleName(), "onDestroy");
		// Both platform calls throw IllegalArgumentException for a receiver or connection that
		// isn't registered, so they pair one to one with the calls in onCreate.
		unregisterReceiver(mReceiver);
		mReceiver = null;
		unBindService();
		super.onDestroy();
	}

	/**
	 * 监听器
	 */

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Messages and mine require an account or a third-party login. Without one,
			// LoginWayActivity opens and position keeps its old value: for example, from tab 1 a
			// refused tap on messages leaves position at 1.
			switch (v.getId()) {
			case R.id.bt_skills_layout:
				position = 0;
				viewIndex = Pager.skills_layout;
				mhost.setCurrentTabByTag("ONE");
				break;
			case R.id.bt_beg_layout:
				position = 1;
				viewIndex = Pager.beg_layout;
				mhost.setCurrentTabByTag("TWO");
				break;
			case R.id.bt_messages_layout:
				if (CommonUtils.getInstance().hasAccount(MainContainerActivity.this) || AccessTokenKeeper.isThirdPartyLogin(MainContainerActivity.this)) {
					position = 2;
					viewIndex = Pager.messages_layout;
					mhost.setCurrentTabByTag("THREE");
				} else {
					showLoginPrompt();
				}
				break;
			case R.id.bt_mine_layout:
				if (CommonUtils.getInstance().hasAccount(MainContainerActivity.this) || AccessTokenKeeper.isThirdPartyLogin(MainContainerActivity.this)) {
					position = 3;
					viewIndex = Pager.mine_layout;
					mhost.setCurrentTabByTag("FOUR");
				} else {
					showLoginPrompt();
				}
				break;
			default:
				break;

			}
			// This runs after every click, including refused ones, so the previous tab simply
			// stays highlighted.
			dealBackground.toChangeBackground(position);
		}
	};

	/**
	 * 用来控制tabhost
	 */
	private void initTab() {

		// The tags must match the strings in the click listener and setInitStart. The first addTab
		// makes tab "ONE" current, which starts SkillsTabActivity right away.
		mhost = getTabHost();
		mhost.addTab(mhost.newTabSpec("ONE").setIndicator("ONE").setContent(new Intent(MainContainerActivity.this, SkillsTabActivity.class)));
		mhost.addTab(mhost.newTabSpec("TWO").setIndicator("TWO").setContent(new Intent(MainContainerActivity.this, DiscoveryActivity.class)));
		mhost.addTab(mhost.newTabSpec("THREE").setIndicator("THREE").setContent(new Intent(MainContainerActivity.this, MessagesTabActivity.class)));
		mhost.addTab(mhost.newTabSpec("FOUR").setIndicator("FOUR").setContent(new Intent(MainContainerActivity.this, MyTabActivity.class)));

	}

	/**
	 * 初始化
	 **/
	private void init() {
		skills_layout = (LinearLayout) findViewById(R.id.bt_skills_layout);
		beg_layout = (LinearLayout) findViewById(R.id.bt_beg_layout);
		messages_layout = (LinearLayout) findViewById(R.id.bt_messages_layout);
		mine_layout = (LinearLayout) findViewById(R.id.bt_mine_layout);
		// Each list is passed in the order skills, beg, messages, mine, so index i in every list
		// belongs to tab position i.
		dealBackground.setLinearLayoutArrays(skills_layout, beg_layout, messages_layout, mine_layout);
		skills_img = (ImageView) findViewById(R.id.bt_skills_img);
		beg_img = (ImageView) findViewById(R.id.bt_beg_img);
		messages_img = (ImageView) findViewById(R.id.bt_messages_img);
		mine_img = (ImageView) findViewById(R.id.bt_mine_img);
		unreadMsg_icon = (ImageView) findViewById(R.id.bt_unread_img);
		unverify_icon = (ImageView) findViewById(R.id.bt_unverify_img);
		onlineStateTv = (TextView)findViewById(R.id.online_state_tv);
		dealBackground.setImageViewArrays(skills_img, beg_img, messages_img, mine_img);
		skill_tx = (TextView) findViewById(R.id.bottom_tx1);
		message_tx = (TextView) findViewById(R.id.bottom_tx3);
		beg_tx = (TextView) findViewById(R.id.bottom_tx2);
		mine_tx = (TextView) findViewById(R.id.bottom_tx4);
		// The text views are passed as tx1, tx2, tx3, tx4, which the field names map to skill,
		// beg, message and mine, matching the order of the other two lists.
		dealBackground.setTitleArrays(skill_tx, beg_tx, message_tx, mine_tx);
		skills_layout.setOnClickListener(mOnClickListener);
		messages_layout.setOnClickListener(mOnClickListener);
		beg_layout.setOnClickListener(mOnClickListener);
		mine_layout.setOnClickListener(mOnClickListener);
	}

	final class DealBackground {

		/**
		 * Each setter appends rather than replaces, so it must be called only once, or the indices
		 * stop matching positions.
		 */
		private ArrayList<LinearLayout> layoutLists = new ArrayList<LinearLayout>();

		private ArrayList<ImageView> imageLists = new ArrayList<ImageView>();

		private ArrayList<TextView> titleLists = new ArrayList<TextView>();

		public DealBackground() {
		}

		private void setLinearLayoutArrays(LinearLayout... layouts) {

			for (LinearLayout layout : layouts) {

				layoutLists.add(layout);

			}

		}

		private void setImageViewArrays(ImageView... images) {

			for (ImageView image : images) {

				imageLists.add(image);

			}

		}

		private void setTitleArrays(TextView... titles) {

			for (TextView textview : titles) {

				titleLists.add(textview);

			}
		}

		private void setSelectedImg(ImageView image) {
			image.setSelected(true);
		}

		private void setUnSelectedImg(ImageView image) {
			image.setSelected(false);
		}

		private void setSelectedTx(TextView tx) {
			// Selected titles get the My_font1 color and all others darkgray; selected icons use
			// the view's selected state instead.
			tx.setTextColor(getResources().getColor(R.color.My_font1));
		}

		private void unSetSelectedTx(TextView tx) {
			tx.setTextColor(getResources().getColor(R.color.darkgray));
		}

		/**
		 * 用来控制背景图片
		 * 
		 * @param position
		 *            图片显示的位置
		 **/
		private void toChangeBackground(int position) {

			// The loop length comes from layoutLists, so the image and title lists must be at
			// least as long. For position 2, index 2 is selected and 0, 1 and 3 are cleared; a
			// position outside 0–3 clears all four. The layouts themselves are not changed.
			for (int i = 0; i < layoutLists.size(); i++) {

				LinearLayout layout = layoutLists.get(i);
				ImageView image = imageLists.get(i);
				TextView text = titleLists.get(i);
				if (i == position) {
					setSelectedImg(image);
					setSelectedTx(text);
				} else {
					setUnSelectedImg(image);
					unSetSelectedTx(text);
				}
			}
		}
	}

	private void setInitStart(int position) {

		// A value outside 0–3 switches no tab but still clears every highlight. The parameter
		// shadows the field, and neither the field nor viewIndex is written here.
		if (position == 0) {
			mhost.setCurrentTabByTag("ONE");
		} else if (position == 1) {
			mhost.setCurrentTabByTag("TWO");
		} else if (position == 2) {
			mhost.setCurrentTabByTag("THREE");
		} else if (position == 3) {
			mhost.setCurrentTabByTag("FOUR");
		}
		dealBackground.toChangeBackground(position);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is the platform's KEYCODE_BACK; returning true consumes the press, so the screen
		// closes only through the dialog's confirm button.
		if (4 == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
			AlertDialog.Builder b = new AlertDialog.Builder(MainContainerActivity.this);
			b.setTitle("提示");
			b.setMessage("确定退出客户端吗？");
			b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					// The service entry is missing if binding never connected, hence the null
					// check; the offline state is sent before the application finishes.
					ImessageMutual mmutual = (ImessageMutual) ServiceManager.getService("message");
					if(mmutual != null){
						mmutual.setUserState(2);
					}
					ApplicationEx application = (ApplicationEx) getApplication();
					application.finishApplication();

				}
			});
			b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			b.create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Kept in a field so the process started in doThirdPartyLoginInBg stays referenced while its
	 * request runs.
	 */
	private ThirdPartyLoginProcess mThirdPartyLoginProcess;

	private void doThirdPartyLoginInBg() {
		mThirdPartyLoginProcess = new ThirdPartyLoginProcess(this, new ThirdPartyLoginProcess.ThirdPartyLoginListener() {
			@Override
			public void thirdPartyhLoginSuccess(UserLogin result) {
				// Unlike startLogin, this path doesn't read skillstate or needstate, so the read
				// flags keep whatever values they already had.
				if (result != null) {
					Session session = new Session(result.userid, result.usernick, result.sessionkey, result.keepalive, result.phoneverify);
					// A phoneverify of "0" shows the badge. Any other value hides it only when
					// both read flags are true, but stores the verified flag either way.
					if ("0".equals(result.phoneverify)) {
						unverify_icon.setVisibility(View.VISIBLE);
					} else {
						if (Constant.isReadSkill && Constant.isReadRequire)
							unverify_icon.setVisibility(View.INVISIBLE);
						CommonUtils.getInstance().saveVerify(MainContainerActivity.this, true);
					}
					// cityid must be a decimal integer string; Integer.parseInt throws
					// NumberFormatException otherwise.
					CommonUtils.getInstance().setCurrentCity(MainContainerActivity.this, Integer.parseInt(result.cityid), null);
					CommonUtils.getInstance().setIssendImg(MainContainerActivity.this, result.isSendimg);
					CommonUtils.getInstance().setIssendvideo(MainContainerActivity.this, result.isSendvideo);
					CommonUtils.getInstance().saveBalance(MainContainerActivity.this, result.balance);
					// The session is stored before Constant.userID is read from it.
					SessionServer.get().setSession(session);

					Constant.userID = session.getUserid();
					CommonUtils.getInstance().setVieworderman(MainContainerActivity.this, result.vieworderman);
					CommonUtils.getInstance().setOpentalk(MainContainerActivity.this, result.opentalk);
					CommonUtils.getInstance().saveLastedUserID(MainContainerActivity.this, Constant.userID);
					CommonUtils.getInstance().saveLastLoginTime(MainContainerActivity.this, System.currentTimeMillis());
					startMessageService();
					getMyLocation();
				} else {
					Constant.userID = CommonUtils.getInstance().getLastedUserID(MainContainerActivity.this);
				}
			}

			@Override
			public void thirdPartyLoginFailure(int errorCode, String errorCodeName, String errorMsg) {
				String type = AccessTokenKeeper.getLoginType(MainContainerActivity.this);
				// Every error code ends by opening LoginWayActivity and finishing this screen. 211
				// also clears the stored token of the current login type, 212 only shows the
				// message, and 213 stores a new time offset.
				switch (errorCode) {
				case 211:
					AccessTokenKeeper.clear(MainContainerActivity.this, type);
					Toast.makeText(MainContainerActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					break;
				case 212:
					Toast.makeText(MainContainerActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					break;
				case 213:
					long difftime = 0;
					try{
						// A non-numeric message leaves the offset at 0.
						difftime = Long.parseLong(errorMsg);
					}catch(NumberFormatException e){
					}
					AccessTokenKeeper.setDifftimeType(MainContainerActivity.this, difftime);
					break;

				default:
					break;
				}
				startActivity(new Intent(MainContainerActivity.this, LoginWayActivity.class));
				finish();
			}
		});
		// Device time in seconds plus the stored offset: for example, 1000 s with an offset of 30
		// gives 1030. The offset is what error 213 stores.
		long currentTimeMillis = System.currentTimeMillis() / 1000 + AccessTokenKeeper.getDifftime(this);
		if ("com_weibo_sdk_android".equals(AccessTokenKeeper.getLoginType(this))) {
			Oauth2AccessToken obj = AccessTokenKeeper.readAccessToken(this, "com_weibo_sdk_android");
			if (obj != null) {
				// The session is cleared before the request and set again only in the success
				// callback. The third startLogin argument is 1 for this login type and 2 for the
				// other.
				SessionServer.get().setSession(null);
				mThirdPartyLoginProcess.startLogin(obj.getToken(), obj.getUid(), 1, Constant.PUSH_CLIENTID, false, currentTimeMillis, false);
			} else {
				startActivity(new Intent(this, LoginWayActivity.class));
				finish();
			}
		} else if ("com_qq_sdk_android".equals(AccessTokenKeeper.getLoginType(this))) {
			QQAccessTokenBean qqToken = AccessTokenKeeper.readQQAccessToken(this, "com_qq_sdk_android");
			if (qqToken != null) {
				SessionServer.get().setSession(null);
				mThirdPartyLoginProcess.startLogin(qqToken.getAccessToken(), qqToken.getOpenId(), 2, Constant.PUSH_CLIENTID, false, currentTimeMillis, false);

			} else {
				startActivity(new Intent(this, LoginWayActivity.class));
				finish();
			}
		}
	}

	/**
	 * 登录
	 */
	public void startLogin(String name, String psd) {
		System.out.println("主容器");
		new CancelFrameworkService<String, Void, UserLogin>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected UserLogin doInBackground(String... params) {
				UserLogin userlogin = null;
				try {
					this.createPublicPlatformService();
					userlogin = this.mPublicPlatformService.userLogin(params[0], params[1]);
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
				if (result != null) {
					Session session = new Session(result.userid, result.usernick, result.sessionkey, result.keepalive, result.phoneverify);
					// A value of "1" in skillstate or needstate clears the matching read flag.
					// This is the only place shown that changes those flags, and while either one
					// is false the badge stays visible even for a verified phone.
					if ("1".equals(result.skillstate)) {
						unverify_icon.setVisibility(View.VISIBLE);
						Constant.isReadSkill = false;
					}
					if ("1".equals(result.needstate)) {
						unverify_icon.setVisibility(View.VISIBLE);
						Constant.isReadRequire = false;
					}
					if ("0".equals(result.phoneverify)) {
						unverify_icon.setVisibility(View.VISIBLE);
					} else {
						if (Constant.isReadSkill && Constant.isReadRequire)
							unverify_icon.setVisibility(View.INVISIBLE);
						CommonUtils.getInstance().saveVerify(MainContainerActivity.this, true);
					}
					CommonUtils.getInstance().setCurrentCity(MainContainerActivity.this, Integer.parseInt(result.cityid), null);
					CommonUtils.getInstance().setIssendImg(MainContainerActivity.this, result.isSendimg);
					CommonUtils.getInstance().setIssendvideo(MainContainerActivity.this, result.isSendvideo);

					CommonUtils.getInstance().saveBalance(MainContainerActivity.this, result.balance);

					SessionServer.get().setSession(session);

					Constant.userID = session.getUserid();
					CommonUtils.getInstance().setVieworderman(MainContainerActivity.this, result.vieworderman);
					CommonUtils.getInstance().setOpentalk(MainContainerActivity.this, result.opentalk);
					CommonUtils.getInstance().saveLastedUserID(MainContainerActivity.this, Constant.userID);
					CommonUtils.getInstance().saveLastLoginTime(MainContainerActivity.this, System.currentTimeMillis());
					startMessageService();
					getMyLocation();
				} else {// 不成功加载本地的userID
					Constant.userID = CommonUtils.getInstance().getLastedUserID(MainContainerActivity.this);
				}
			}
		}.executeOnExecutor(((ApplicationEx) this.getApplication()).getNetworkExecutor(), name, psd);

	}

	/**
	 * 接收数据后，提交clientid服务器
	 */
	public void CommintSessionkey() {
		new CancelFrameworkService<String, Void, String>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... params) {
				String userState = null;
				try {
					this.createSeckeyPlatformService();
					userState = this.mSeckeyPlatformService.getUserStates(Constant.PUSH_CLIENTID);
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
					userState = new StringBuilder().append(e.getHiypPlatformExceptionCodeName()).append(":").append(e.getHiypPlatformExceptionCode())
							.append("  message:").append(e.getHiypPlatformExceptionMessage()).toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return userState;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					DLog.e("error:", result);
					// A failure is sent again at most three times for each client id received.
					if (mCommitSessionkeyTimes < 3) {
						// Counter values 0, 1 and 2 each allow one more call, so one clientid
						// broadcast leads to at most four requests in total.
						mCommitSessionkeyTimes++;
						CommintSessionkey();// 失败继续提交
					}
				}
			}
		}.executeOnExecutor(((ApplicationEx) this.getApplication()).getNetworkExecutor(), new String[] {});
	}

	/**
	 * 检查sessionkey
	 */
	public void checkSessionkey() {
		new CancelFrameworkService<String, Void, String>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(String... params) {
				// Only "y" and "n" are acted on; null from a caught exception, or any other reply,
				// does nothing.
				String userState = null;
				try {
					this.createSeckeyPlatformService();
					userState = this.mSeckeyPlatformService.getUserState();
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
				return userState;
			}

			@Override
			protected void onPostExecute(String result) {
				if ("y".equals(result)) {
					// On a valid session, the user id comes from local storage rather than from a
					// new login, and the message service is started again.
					CommonUtils.getInstance().saveLastLoginTime(MainContainerActivity.this, System.currentTimeMillis());
					Constant.userID = CommonUtils.getInstance().getLastedUserID(MainContainerActivity.this);
					if (!CommonUtils.getInstance().getIsVerify(MainContainerActivity.this)) {
						unverify_icon.setVisibility(View.VISIBLE);
					}
					startMessageService();
				} else if ("n".equals(result)) {// 如果sessionkey过期找出保存在本地的用户名、密码进行sessionkey再利用。

					DLog.d("sessionkey is overdue", "sessionkey is overdue");
					// Same priority as loginInBackground: stored credentials first, then a
					// third-party token.
					if (CommonUtils.getInstance().hasAccount(MainContainerActivity.this)) {
						saveName = CommonUtils.getInstance().getUserName(MainContainerActivity.this);
						savePsd = CommonUtils.getInstance().getPassWord(MainContainerActivity.this);
						startLogin(saveName, savePsd);
					} else if (AccessTokenKeeper.isThirdPartyLogin(MainContainerActivity.this)) {
						doThirdPartyLoginInBg();
					}
				}
			}
		}.executeOnExecutor(((ApplicationEx) this.getApplication()).getNetworkExecutor(), new String[] {});
	}

	/**
	 * 上传clientid
	 */
	public void uploadToken() {
		new CancelFrameworkService<String, Void, String>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... params) {
				String userState = null;
				try {
					this.createSeckeyPlatformService();
					// The platform call posts the push client id; errors are only printed and the
					// result is ignored.
					userState = this.mSeckeyPlatformService.postToken(Constant.PUSH_CLIENTID);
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
				return userState;
			}

			@Override
			protected void onPostExecute(String result) {
			}
		}.executeOnExecutor(((ApplicationEx) this.getApplication()).getNetworkExecutor(), new String[] {});
	}

	/**
	 * 启动服务
	 */
	private void startMessageService() {
		// A started service keeps running after unbindService in onDestroy, until something stops
		// it.
		startService(new Intent("com.zenberio.service.message.MessageService").setPackage(getPackageName()));
	}

	private void showLoginPrompt() {
		// Unlike the failure paths in the login flows, this keeps the main screen open underneath.
		startActivity(new Intent(this, LoginWayActivity.class));
	}
	
	private void getMyLocation(){
		mLocationPro = new GetLocationProcess(this, new GetLocationProcess.OnBaiduLocationListener() {
			
			@Override
			public void onReceiveLocation(double lontitude, double latitude, String address) {
				// Only a fix with both coordinates non-zero is stored and uploaded, and the
				// process is released after the first such fix. A fix with a zero coordinate keeps
				// the listener waiting for more updates.
				if (lontitude != 0 && latitude != 0) {
					Constant.longitude = lontitude;
					Constant.latitude = latitude;
					submitPosition(String.valueOf(lontitude), String.valueOf(latitude));//用户登录自动定位
					mLocationPro.releaseLocation();
				}
			}
			
			@Override
			public void onLocationFailure() {
				if(mLocationPro != null)
					mLocationPro.releaseLocation();
			}
		});
		// The "noall" argument is passed to GetLocationProcess unchanged.
		mLocationPro.requestMyLocation("noall");
	}

	private void submitPosition(String cLongitude,String cLatitude) {
		// Coordinates are sent as the decimal strings of the doubles. Failures are only printed,
		// and nothing is done with the outcome.
		new CancelFrameworkService<String, Void, Void>() {

			@Override
			protected Void doInBackground(String... params) {
				try {
					this.createPublicPlatformService();
					this.mPublicPlatformService.submitPosition(params[0],params[1]);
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
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			}
			@Override
			protected void onCancelled(Void result) {
				super.onCancelled();
			}
			
		}.executeOnExecutor(((ApplicationEx) this.getApplication()).getNetworkExecutor(), cLongitude,cLatitude);
	}
}
