/*
 * Runs third-party sign-in through Weibo or QQ and then hands the resulting token to the app's own
 * server login. A button press clears the current session and starts the provider's authorization.
 * On success the token is saved through AccessTokenKeeper and passed to login() with type 1
 * (Weibo) or 2 (QQ). login() drives a ThirdPartyLoginProcess whose listener stores the new Session
 * and picks the next screen. On failure it can retry through reLogin(), which reuses the saved
 * token, up to three times per button press.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.bean.UserLogin;
import com.zenberio.base.Constant;
import com.zenberio.bean.Session;
import com.zenberio.processcomp.ThirdPartyLoginProcess;
import com.zenberio.service.SessionServer;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.thirdparty.BaseUIListener;
import com.zenberio.thirdparty.QQAccessTokenBean;
import com.zenberio.thirdparty.Util;
import com.zenberio.ui.widget.HeaderView;
import com.zenberio.utils.CommonUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class LoginWayActivity extends BaseActivity {
	/**
	 * Static, so the QQAuth built in the latest onCreate is shared by every instance; startQQZone
	 * and the QQ profile lookup after login both read it.
	 */
	public static QQAuth mQQAuth;
	/**
	 * Set only by the Weibo auth callback, and read later by userinfo(), so userinfo() must not
	 * run before a Weibo authorization has completed.
	 */
	private Oauth2AccessToken mAccessToken;
	private UserInfo mInfo = null;
	private HeaderView mHeaderView;
	private SsoHandler mSsoHandler;
	private UsersAPI mUsersAPI;
	private WeiboAuth mWeiboAuth;
	private Tencent mTencent;

	private ThirdPartyLoginProcess mThirdPartyLoginProcess;
	/**
	 * The login type (1 or 2) that the current mThirdPartyLoginProcess was built for; login()
	 * compares against it to decide whether the process can be reused.
	 */
	private int mLoginType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_way);
		mHeaderView = new HeaderView(this);
		mQQAuth = QQAuth.createInstance(
				"YOUR_QQ_APP_ID", getApplicationContext());
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
		// The Weibo client needs its app key, the redirect URL and the comma-separated permission
		// scope the user is asked to grant.
		this.mWeiboAuth = new WeiboAuth(this,
				"YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		initViews();
	}

	private void initViews() {
		mHeaderView.titleTV.setText("登录");
		mHeaderView.titleImage.setVisibility(View.GONE);
		mHeaderView.changeCityTV.setVisibility(View.GONE);
		mHeaderView.rightBtn.setVisibility(View.GONE);
		mHeaderView.leftBtn.setOnClickListener(mOnClickListener);

		findViewById(R.id.lw_weibo_bt).setOnClickListener(mOnClickListener);// 微博登录
		findViewById(R.id.lw_qq_bt).setOnClickListener(mOnClickListener);// QQ登录
		findViewById(R.id.lw_phone_bt).setOnClickListener(mOnClickListener);
		findViewById(R.id.lw_register_bt).setOnClickListener(mOnClickListener);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.lw_weibo_bt://调用新浪微博登录
				startSinaWeiboLogin();
				// The retry counter is reset on every fresh button press, so each attempt gets its
				// own three automatic re-logins; the stored clock offset is zeroed at the same
				// point.
				mReLoginTimes = 0;
				AccessTokenKeeper.setDifftimeType(LoginWayActivity.this, 0);
				break;
			case R.id.lw_qq_bt://调用QQ登录
				startQQZone();
				mReLoginTimes = 0;
				AccessTokenKeeper.setDifftimeType(LoginWayActivity.this, 0);
				break;
			case R.id.lw_phone_bt:
				intent = new Intent(LoginWayActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.lw_register_bt:
				intent = new Intent(LoginWayActivity.this, RegistActivity.class);
				startActivity(intent);
				break;
			case R.id.header_left_btn:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * QQ登录
	 */
	private void startQQZone() {
		// Logs out and drops the app session first, so a press always starts from a signed-out
		// state. The authorization UI is launched only while QQAuth reports no valid session.
		mQQAuth.logout(this);
		SessionServer.get().setSession(null);
		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new BaseUIListener(this, "all") {
				@Override
				protected void doComplete(JSONObject values) {
					// On completion the token, open id and expiry are taken from mTencent's
					// QQToken, not from the JSON values. They are saved under the QQ key, and then
					// login() runs with type 2 and without sending the open token.
					QQAccessTokenBean qqtoken = new QQAccessTokenBean();
					qqtoken.setAccessToken(mTencent.getQQToken()
							.getAccessToken());
					qqtoken.setOpenId(mTencent.getQQToken().getOpenId());
					qqtoken.setExpiresTime(mTencent.getQQToken()
							.getExpireTimeInSecond());
					AccessTokenKeeper.writeQQAccessToken(
							LoginWayActivity.this, qqtoken,
							"com_qq_sdk_android");
					AccessTokenKeeper.writeLoginType(LoginWayActivity.this,
							"com_qq_sdk_android");
					login(qqtoken.getAccessToken(), qqtoken.getOpenId(), 2,
							false);
				};
			};
			mTencent.loginWithOEM(this, "all", listener, "10000144",
					"10000144", "xxxx");
		}
	}

	/**
	 * 处理微博登录请求
	 *
	 */
	private void startSinaWeiboLogin() {
		SessionServer.get().setSession(null);
		// The handler is kept in a field because onActivityResult must forward the SSO result to
		// this same instance.
		mSsoHandler = new SsoHandler(this, mWeiboAuth);
		mSsoHandler.authorize(new AuthListener());
	}

	/**
	 * 微博登录成功后处理用户信息明细
	 */
	private void userinfo() {
		mUsersAPI = new UsersAPI(mAccessToken);
		// Long.parseLong throws NumberFormatException if the stored uid is not a plain decimal
		// number.
		long uid = Long.parseLong(mAccessToken.getUid());
		mUsersAPI.show(uid, mListener);
	}

	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// An empty response is ignored. Otherwise the parsed Weibo profile's gender, screen
			// name and HD avatar prefill the third-party registration screen, and the login type
			// is marked as Weibo (1).
			if (!TextUtils.isEmpty(response)) {
				User user = User.parse(response);
				Intent intent = new Intent(LoginWayActivity.this,
						ThirdPartyRegisterActivity.class);
				intent.putExtra("sex", user.gender);
				intent.putExtra("nickname", user.screen_name);
				intent.putExtra("headpic", user.avatar_hd);
				AccessTokenKeeper.LOGINTYPE_QQORWEIBO = 1;
				startActivity(intent);
			}
		}

		@Override
		public void onWeiboException(WeiboException arg0) {

		}
	};

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {

			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// A valid token is saved under the Weibo key and sent to login() as type 1. Otherwise
			// the response's code is shown; when it is empty the raw code value (possibly null)
			// becomes the toast text.
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(LoginWayActivity.this,
						mAccessToken, "com_weibo_sdk_android");
				AccessTokenKeeper.writeLoginType(LoginWayActivity.this,
						"com_weibo_sdk_android");
				DLog.e("mAccessToken.getToken()", "token received");
				login(mAccessToken.getToken(), mAccessToken.getUid(), 1, false);

			} else {
				String code = values.getString("code");
				String message = code;
				if (!TextUtils.isEmpty(code)) {
					message = "auth_failed" + "\n" + "Obtained the code: "
							+ code;
				}
				Toast.makeText(LoginWayActivity.this, message, Toast.LENGTH_LONG)
						.show();
			}

		}

		@Override
		public void onCancel() {
			DLog.i("Weibo", "weibos_auth_canceled");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			DLog.i("Weibo", "Auth exception : " + e.getMessage());
		}

	}

	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(LoginWayActivity.this, "onError: " + e.errorDetail);
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			Util.toastMessage(LoginWayActivity.this, "已取消授权 ");
			Util.dismissDialog();
		}
	}

		@Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // mSsoHandler is only set once a Weibo login has started, so results from other
	        // activities pass through untouched.
	        if (mSsoHandler != null) {
	        	mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	        }
	    }

	/**
	 * 第三方登录请求
	 *
	 * @param access_token
	 * @param open_id
	 * @param type
	 * 1:微博登录，2：QQ登录
	 */
	private void login(String access_token, String open_id, final int type,boolean sendOpenToken) {
		// The request time is in seconds and corrected by the server-supplied offset stored by
		// case 213. For example, a clock at 1000 s with an offset of -30 gives optime 970.
		long optime = System.currentTimeMillis()/1000+AccessTokenKeeper.getDifftime(LoginWayActivity.this);
		DLog.e("getDifftime", AccessTokenKeeper.getDifftime(LoginWayActivity.this)+"");
		// The listener captures the final type, so a process built for Weibo can't serve a QQ
		// login. It is rebuilt whenever the type changes and reused otherwise.
		if (mThirdPartyLoginProcess == null || mLoginType != type) {
			mLoginType = type;
			mThirdPartyLoginProcess = new ThirdPartyLoginProcess(
					LoginWayActivity.this,
					new ThirdPartyLoginProcess.ThirdPartyLoginListener() {

						@Override
						public void thirdPartyhLoginSuccess(UserLogin threaddata) {
							// 保存会话
							Session session = new Session(
									threaddata.userid,
									threaddata.usernick,
									threaddata.sessionkey,
									threaddata.keepalive,
									threaddata.phoneverify);

							// Any phoneverify value other than "0", including null, records the
							// account as phone-verified.
							if(!"0".equals(threaddata.phoneverify)){
								CommonUtils.getInstance().saveVerify(
										LoginWayActivity.this, true);
							}
							CommonUtils.getInstance().saveBalance(LoginWayActivity.this, threaddata.balance);
							SessionServer.get().setSession(session);
							Constant.userID = session.getUserid();
							CommonUtils.getInstance().setVieworderman(LoginWayActivity.this, threaddata.vieworderman);
							CommonUtils.getInstance().setOpentalk(LoginWayActivity.this, threaddata.opentalk);
							CommonUtils.getInstance().saveLastedUserID(
									LoginWayActivity.this, Constant.userID);
							CommonUtils.getInstance().saveFirstLoginSuccess(
									LoginWayActivity.this, true);
							
							CommonUtils.getInstance().saveLastLoginTime(LoginWayActivity.this, System.currentTimeMillis());
							
							// An empty nickname means the server has no profile yet. The provider
							// profile is fetched instead: Weibo through userinfo(), which opens
							// registration, and QQ through a get_simple_userinfo request.
							if ("".equals(threaddata.usernick)) {

								if (type == 1) {
									userinfo();
								} else if (type == 2) {
									mInfo = new UserInfo(LoginWayActivity.this,
											mQQAuth.getQQToken());
									mInfo.getUserInfo(new BaseUIListener(
											LoginWayActivity.this,
											"get_simple_userinfo"));
								}
							} else {

								// Users with a nickname go to the main screen if AccessTokenKeeper
								// reports a third-party login or a pending share. Otherwise they
								// go to TipsActivity, with LOGINTYPE_QQORWEIBO set to the provider
								// first.
								if (AccessTokenKeeper
										.isThirdPartyLogin(LoginWayActivity.this)) {
									toIntentMain();
								}else {
									// 判断分享
									if (AccessTokenKeeper
											.isDoShare(LoginWayActivity.this)) {
										AccessTokenKeeper.setLoginStatus(
												LoginWayActivity.this, true);
										CommonUtils.getInstance()
												.saveFirstLoginSuccess(
														LoginWayActivity.this,true);
										toIntentMain();
									} else {

										Intent intent = new Intent();
										intent.setClass(LoginWayActivity.this,
												TipsActivity.class);
										if (type == 1) {
											AccessTokenKeeper.LOGINTYPE_QQORWEIBO = 1;
										} else if (type == 2) {
											AccessTokenKeeper.LOGINTYPE_QQORWEIBO = 2;
										}
										startActivity(intent);
									}
								}
							}
						}

						@Override
						public void thirdPartyLoginFailure(int threaddata,
								String authcode, String threadstr) {
							// The failure code picks the recovery. Code 212 shows the message and
							// retries sending the token. Code 213 stores the offset parsed from
							// the message and retries without the token, keeping offset 0 if
							// parsing fails. Code 211 retries sending the token and then shows the
							// message. Other codes are ignored.
							switch (threaddata) {
								case 212:
									Toast.makeText(LoginWayActivity.this,threadstr, Toast.LENGTH_SHORT).show();
									// The shared counter caps automatic retries at three,
									// whichever codes caused them, until the next button press
									// resets it.
									if(mReLoginTimes < 3){
										mReLoginTimes++;
										reLogin(true, type);
									}
									break;
								case 213:// 错误信息为时间差，保存后重新登录
									long difftime =0;
									try {
										difftime = Long.parseLong(threadstr);
										DLog.e("errorMsg",
												"difftime="+ difftime);
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
									AccessTokenKeeper.setDifftimeType(
											LoginWayActivity.this, difftime);
									if(mReLoginTimes < 3){
										mReLoginTimes++;
										reLogin(false, type);
									}
									break;
								case 211:
	
									if(mReLoginTimes < 3){
										mReLoginTimes++;
										reLogin(true, type);
									}
									Toast.makeText(LoginWayActivity.this, threadstr,Toast.LENGTH_SHORT).show();
									break;
								default:
									break;
							}

						}
					});
		}
		mThirdPartyLoginProcess.startLogin(access_token, open_id, type,
				Constant.PUSH_CLIENTID, sendOpenToken,optime,true);
	}

	/**
	 * Counts automatic re-logins since the last provider button press; read and incremented only
	 * by the failure handler.
	 */
	private int mReLoginTimes = 0;

	/**
	 * Prefers the token already saved for the given type, so the server login is repeated without
	 * user interaction. If none is stored, the provider's interactive authorization starts again.
	 * Types other than 1 and 2 do nothing.
	 */
	private void reLogin(boolean sendToken, int type) {
		if (type == 1) {
			Oauth2AccessToken obj_weibo = AccessTokenKeeper
					.readAccessToken(this,"com_weibo_sdk_android");
			if (obj_weibo != null) {
				login(obj_weibo.getToken(), obj_weibo.getUid(), 1, sendToken);
			} else {
				startSinaWeiboLogin();
			}
		} else if (type == 2) {
			QQAccessTokenBean obj_qq = AccessTokenKeeper.readQQAccessToken(this,
					"com_qq_sdk_android");
			if (obj_qq != null) {
				login(obj_qq.getAccessToken(), obj_qq.getOpenId(), 2, sendToken);
			} else {
				startQQZone();
			}
		}
	}
	
	private void toIntentMain(){
		Intent it = new Intent();
		it.setClass(LoginWayActivity.this, MainContainerActivity.class);
		startActivity(it);
		// Finishing removes the login screen, so Back from the main screen does not return here.
		finish();
	}
}
