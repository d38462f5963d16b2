/*
 * Lets the user link a Weibo or QQ account to their existing account and shows which of the two
 * are already linked. The screen reads the current profile from its launch intent, marks the
 * linked buttons, and on a tap of an unlinked row hands off to the binding process. That process's
 * success callback reads the stored third-party token and sends it to the server through a
 * third-party login. A successful login refreshes the profile from the server and writes the token
 * back to storage. Failures either retry up to three times in total, correct a stored clock
 * offset, or fall back to a background login with saved credentials or the stored third-party
 * token.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.analysis.bean.UserLogin;
import com.zenberio.analysis.bean.UserhomeBean;
import com.zenberio.base.Constant;
import com.zenberio.bean.Session;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.BindingWeiboOrQQProcess;
import com.zenberio.processcomp.ThirdPartyLoginProcess;
import com.zenberio.service.SessionServer;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.thirdparty.QQAccessTokenBean;
import com.zenberio.ui.widget.MineHeader;
import com.zenberio.utils.APNSet;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * @Description: 绑定新浪微博或腾讯QQ账号页面
 * @ClassName: BindingActivity
 * @PackageName:com.zenberio.activity
 */
public class BindingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created on the first row tap and reused afterwards. reLogin calls it without a null check,
	 * which holds because reLogin is only reached after a binding callback from this instance.
	 */
	private BindingWeiboOrQQProcess mBindingWeiboOrQQProcess = null;
	private ThirdPartyLoginProcess mThirdPartyLoginProcess = null;

	/**
	 * Counts the reLogin retries triggered by login failure codes 211, 212 and 213. It is shared
	 * by both platforms and never reset in this class, so all retries together stop after three.
	 */
	private int mReLoginTimes = 0;

	private MineHeader header = null;

	private Button qqBindingBtn, sinaBindingBtn;

	/**
	 * Null when the launch intent has no extras. In that case both platforms count as unlinked and
	 * both buttons keep their layout text.
	 */
	private UserhomeBean userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getData and initView must both run before setData, because setData reads userInfo and
		// writes to the buttons that initView looks up.
		setContentView(R.layout.binding_layout);
		getData();
		initView();
		setData();
	}

	/**
	 * @Description: 获取上一个页面传过来的账号信息
	 * @Return void
	 */
	private void getData() {
		if (getIntent().getExtras() != null) {
			userInfo = (UserhomeBean) getIntent().getExtras().getSerializable(
					"userInfo");
		}
	}

	/**
	 * @Description: 根据账号信息设置显示状态
	 * @Return void
	 */
	private void setData() {
		// Only ever switches a button to the linked label; an empty token leaves its text
		// unchanged, so a refresh never turns a linked button back.
		if (userInfo != null) {
			if (!TextUtils.isEmpty(userInfo.qq_token)) {
				qqBindingBtn.setText("已绑定");
			}
			if (!TextUtils.isEmpty(userInfo.weibo_token)) {
				sinaBindingBtn.setText("已绑定");
			}
		}

	}

	/**
	 * @Description: 页面顶部标题栏及按钮初始化设置
	 * @Return void
	 */
	private void initView() {
		header = new MineHeader(this);
		header.titleTV.setText("绑定社交平台");
		header.leftTV.setImageResource(R.drawable.header_back);
		header.leftTV.setOnClickListener(this);
		header.rightTV.setVisibility(View.GONE);
		findViewById(R.id.qq_binding_layout).setOnClickListener(this);
		findViewById(R.id.sina_binding_layout).setOnClickListener(this);
		qqBindingBtn = (Button) findViewById(R.id.qq_binding_btn);
		sinaBindingBtn = (Button) findViewById(R.id.sina_binding_btn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qq_binding_layout:// 绑定QQ的点击事件
			if (mBindingWeiboOrQQProcess == null) {
				mBindingWeiboOrQQProcess = new BindingWeiboOrQQProcess(this,
						mBindingListenner);

			}
			// Tapping an already linked QQ row does nothing. With no profile at all, the window is
			// always offered.
			if (userInfo == null || TextUtils.isEmpty(userInfo.qq_token)) {// 未绑定QQ
																			// 才能弹QQ窗口
				mBindingWeiboOrQQProcess.startQQZone();
			}
			break;
		case R.id.sina_binding_layout:// 绑定新浪微博的点击事件
			if (mBindingWeiboOrQQProcess == null) {
				mBindingWeiboOrQQProcess = new BindingWeiboOrQQProcess(this,
						mBindingListenner);

			}
			if (userInfo == null || TextUtils.isEmpty(userInfo.weibo_token)) {// 未绑定新浪
																				// 才能弹新浪窗口
				mBindingWeiboOrQQProcess.startSinaWeiboLogin();
			}
			break;
		case R.id.mine_left:// 退出按钮点击事件
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * QQ和新浪微博的绑定结果回调接口实例
	 */
	private BindingWeiboOrQQProcess.BindingListenner mBindingListenner = new BindingWeiboOrQQProcess.BindingListenner() {

		@Override
		public void bindingSuccess(int type) {// 绑定成功
			// The type goes straight to reLogin, which reads 1 as Weibo and 2 as QQ; any other
			// value does nothing.
			reLogin(true, type);
		}

		@Override
		public void bindingFailure(int type) {// 绑定失败
		}

	};

	/**
	 * sendToken is forwarded to the server login, and every caller here passes true. If no token
	 * is stored yet for the platform, the platform's authorisation window opens again instead of a
	 * login.
	 */
	private void reLogin(boolean sendToken, int bindingType) {
		if (1 == bindingType) {
			Oauth2AccessToken obj_weibo = AccessTokenKeeper.readAccessToken(
					this, "com_weibo_sdk_android");
			if (obj_weibo != null) {
				login(obj_weibo.getToken(), obj_weibo.getUid(),
						1, sendToken);
			} else {
				mBindingWeiboOrQQProcess.startSinaWeiboLogin();
			}
		} else if (2 == bindingType) {
			QQAccessTokenBean obj_qq = AccessTokenKeeper.readQQAccessToken(
					this, "com_qq_sdk_android");
			if (obj_qq != null) {
				login(obj_qq.getAccessToken(), obj_qq.getOpenId(),
						2, sendToken);
			} else {
				mBindingWeiboOrQQProcess.startQQZone();
			}
		}
	}

	private void login(final String access_token, final String open_id, final int loginType,
			boolean sendOpenToken) {
		// Server timestamp in seconds, shifted by the stored clock offset. For example, a device
		// clock of 1,700,000,000,500 ms with an offset of -30 gives 1,699,999,970.
		long currentTimeMillis = (System.currentTimeMillis() / 1000)
				+ AccessTokenKeeper.getDifftime(this);
		DLog.e("getDifftime", "" + AccessTokenKeeper.getDifftime(this));
		// The process and its listener are built anew on every call, so each login keeps its own
		// type, token and id.
		mThirdPartyLoginProcess = new ThirdPartyLoginProcess(this,
				new ThirdPartyLoginProcess.ThirdPartyLoginListener() {

					@Override
					public void thirdPartyhLoginSuccess(UserLogin result) {
						// Refreshes the profile so setData can mark the new link. The token just
						// sent is then written back over the stored entry, so only its token and
						// id change.
						getUserhomeInfo();
						Toast("绑定成功");
						if (loginType == 1) {
							Oauth2AccessToken token = AccessTokenKeeper
									.readAccessToken(
											BindingActivity.this,
											"com_weibo_sdk_android");
							if (token == null) {
								token = new Oauth2AccessToken();
							}
							token.setToken(access_token);
							token.setUid(open_id);
							AccessTokenKeeper.writeAccessToken(
									BindingActivity.this, token,
									"com_weibo_sdk_android");
						} else if (loginType == 2) {
							QQAccessTokenBean token = AccessTokenKeeper
									.readQQAccessToken(
											BindingActivity.this,
											"com_qq_sdk_android");
							if (token == null) {
								token = new QQAccessTokenBean();
							}
							token.setAccessToken(access_token);
							token.setOpenId(open_id);
							AccessTokenKeeper.writeQQAccessToken(
									BindingActivity.this, token,
									"com_qq_sdk_android");
						}

					}

					@Override
					public void thirdPartyLoginFailure(int errorCode,
							String errorCodeName, String errorMsg) {
						switch (errorCode) {
						case 210:
							// A background re-login happens only when the network is up and there
							// is no session. Saved name and password take precedence; otherwise a
							// stored third-party login is tried. The binding itself is not retried
							// for this code.
							Toast(errorMsg + ",请从新绑定");
							if (APNSet.isNetworkAvailable(BindingActivity.this)
									&& SessionServer.get().getSession() == null) {
								if (CommonUtils.getInstance().hasAccount(
										BindingActivity.this)) {
									String saveName = CommonUtils
											.getInstance().getUserName(
													BindingActivity.this);
									String savePsd = CommonUtils
											.getInstance().getPassWord(
													BindingActivity.this);
									startLogin(saveName, savePsd);
								} else {
									if (AccessTokenKeeper
											.isThirdPartyLogin(BindingActivity.this)) {
										doThirdPartyLoginInBg();
									}
								}
							}
							break;
						case 211:
							// Retries the same platform's login through reLogin while the shared
							// counter is below three. The error text is shown whether or not a
							// retry happens.
							if (mReLoginTimes < 3) {
								mReLoginTimes++;
								reLogin(true, loginType);
							}

							Toast.makeText(BindingActivity.this, errorMsg,
									Toast.LENGTH_SHORT).show();
							break;
						case 212:
							if (mReLoginTimes < 3) {
								mReLoginTimes++;
								reLogin(true, loginType);
							}
							break;
						case 213:// 时间不正确
							// The server's message text is taken as the new clock offset. If it is
							// not a number, the offset is stored as 0, and the retry uses that
							// value in login's timestamp.
							long difftime = 0;
							try {
								difftime = Long.parseLong(errorMsg);
								DLog.e("errorMsg", "difftime=" + difftime);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							AccessTokenKeeper.setDifftimeType(
									BindingActivity.this, difftime);
							if (mReLoginTimes < 3) {
								mReLoginTimes++;
								reLogin(true, loginType);
							}
							break;

						default:
							break;
						}

					}

				});
		mThirdPartyLoginProcess.startLogin(access_token, open_id, loginType,
				Constant.PUSH_CLIENTID, sendOpenToken, currentTimeMillis, true);
	}

	/**
	 * @Description: 使用保存的账号密码在后台登录
	 * @Return void
	 */
	public void startLogin(String name, String psd) {
		// Runs on the application's network executor, with the name and password arriving in
		// doInBackground as params[0] and params[1].
		new CancelFrameworkService<String, Void, UserLogin>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected UserLogin doInBackground(String... params) {
				UserLogin userlogin = null;
				try {
					// Every caught exception is only logged, which leaves a null result for
					// onPostExecute.
					createPublicPlatformService();
					userlogin = mPublicPlatformService.userLogin(
							params[0], params[1]);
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
				// On success a new session is set on SessionServer, Constant.userID is updated and
				// the profile is refreshed. On failure the last stored user id becomes the current
				// id.
				if (result != null) {// 登录成功后 获取session userid
					Session session = new Session(result.userid,
							result.usernick, result.sessionkey,
							result.keepalive, result.phoneverify);
					SessionServer.get().setSession(session);
					Constant.userID = session.getUserid();
					getUserhomeInfo();
				} else {
					Constant.userID = CommonUtils.getInstance().getLastedUserID(
							BindingActivity.this);
				}
			}

		}.executeOnExecutor(
				((ApplicationEx) getApplication()).getNetworkExecutor(),
				new String[] { name, psd });
	}

	/**
	 * 获取用户主页信息，失败时在有网络的情况下发送自动登录广播
	 */
	private void getUserhomeInfo() {

		// The task is passed to autoCancel, and an Indicator stays on screen from onPreExecute
		// until onPostExecute.
		autoCancel(new CancelFrameworkService<Void, Void, UserhomeBean>() {

			private Indicator dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Indicator(BindingActivity.this);
				dialog.show();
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
				if (dialog != null) {
					dialog.dismiss();
				}
				// A null profile with the network up sends the login broadcast action. Without a
				// network only a message is shown, and userInfo keeps its old value.
				if (result == null) {
					if (APNSet.isNetworkAvailable(BindingActivity.this)) {
						sendBroadcast(new Intent("com.zenberio.broadcase.login"));
					} else {
						Toast.makeText(BindingActivity.this,
								"无法连接到网络，获取信息失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					userInfo = result;
					setData();
				}
			}
		}.executeOnExecutor(getNetworkExecutor()));
	}

	private void doThirdPartyLoginInBg() {
		// This replaces the field; a later login() call builds its own process again, so binding
		// keeps its own listener.
		mThirdPartyLoginProcess = new ThirdPartyLoginProcess(this,
				new ThirdPartyLoginProcess.ThirdPartyLoginListener() {

					@Override
					public void thirdPartyhLoginSuccess(UserLogin result) {
						if (result != null) {// 登录成功后 获取session userid
							Session session = new Session(result.userid,
									result.usernick, result.sessionkey,
									result.keepalive, result.phoneverify);
							SessionServer.get().setSession(session);
							Constant.userID = session.getUserid();
							getUserhomeInfo();
						} else {
							Constant.userID = CommonUtils.getInstance()
									.getLastedUserID(BindingActivity.this);
						}
					}

					@Override
					public void thirdPartyLoginFailure(int errorCode,
							String errorCodeName, String errorMsg) {
						// The stored login type is also the storage key that code 211 clears.
						String type = AccessTokenKeeper
								.getLoginType(BindingActivity.this);

						switch (errorCode) {
						case 211:
							AccessTokenKeeper.clear(BindingActivity.this, type);
							Toast.makeText(BindingActivity.this, errorMsg,
									Toast.LENGTH_SHORT).show();
							break;
						case 212:

							Toast.makeText(BindingActivity.this, errorMsg,
									Toast.LENGTH_SHORT).show();
							break;
						case 213: // 手机时间不对
							long difftime = 0;
							try {
								difftime = Long.parseLong(errorMsg);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							AccessTokenKeeper.setDifftimeType(
									BindingActivity.this, difftime);
							break;

						default:
							break;
						}
						// Every failure code, listed or not, ends by opening LoginWayActivity;
						// unlike login(), nothing is retried here.
						startActivity(new Intent(BindingActivity.this,
								LoginWayActivity.class));
					}
				});

		// Same seconds-plus-offset timestamp as in login().
		long currentTimeMillis = (System.currentTimeMillis() / 1000)
				+ AccessTokenKeeper.getDifftime(this);
		// The platform is picked by the stored login type, and the last two startLogin arguments
		// are false, unlike login(). If the type matches neither key, no login starts and no
		// screen opens.
		if ("com_weibo_sdk_android".equals(AccessTokenKeeper
				.getLoginType(this))) {

			Oauth2AccessToken obj_weibo = AccessTokenKeeper.readAccessToken(
					this, "com_weibo_sdk_android");

			if (obj_weibo != null) {
				mThirdPartyLoginProcess.startLogin(obj_weibo.getToken(),
						obj_weibo.getUid(), 1,
						Constant.PUSH_CLIENTID, false, currentTimeMillis, false);
			} else {
				startActivity(new Intent(BindingActivity.this,
						LoginWayActivity.class));
			}

		} else if ("com_qq_sdk_android".equals(AccessTokenKeeper
				.getLoginType(this))) {
			QQAccessTokenBean obj_qq = AccessTokenKeeper.readQQAccessToken(
					this, "com_qq_sdk_android");

			if (obj_qq != null) {
				mThirdPartyLoginProcess.startLogin(obj_qq.getAccessToken(),
						obj_qq.getOpenId(), 2,
						Constant.PUSH_CLIENTID, false, currentTimeMillis, false);
			} else {
				startActivity(new Intent(BindingActivity.this,
						LoginWayActivity.class));

			}
		}
	}
}
