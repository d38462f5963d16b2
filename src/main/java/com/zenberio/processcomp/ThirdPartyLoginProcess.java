/*
 * Runs a third-party account login on the application's network executor and reports the outcome
 * to the ThirdPartyLoginListener given at construction. Each startLogin call builds a one-off
 * CancelFrameworkService task. Its onPreExecute can show an Indicator, its doInBackground calls
 * thirdPatryLogin, and its onPostExecute either stores settings from the returned UserLogin and
 * calls the success callback, or restores the saved user ID and calls the failure callback. The
 * Activity passed in supplies the Application that owns the executor, and the context for
 * preferences and toasts.
 */
package com.zenberio.processcomp;

import android.app.Activity;
import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.activity.ApplicationEx;
import com.zenberio.analysis.bean.UserLogin;
import com.zenberio.base.Constant;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 第三方登录的流程
 */
public class ThirdPartyLoginProcess {
	ThirdPartyLoginProcess mThirdPartyLoginProcess;
	private ThirdPartyLoginListener mThirdPartyLoginListener;

	public interface ThirdPartyLoginListener {
		void thirdPartyhLoginSuccess(UserLogin userLoginInfo);

		/**
		 * The three error values are set only when the background call catches a
		 * HiypPlatformException; after any other failure they still hold whatever they held
		 * before.
		 */
		void thirdPartyLoginFailure(int mHiypPlatformExceptionCode,
				String mHiypPlatformExceptionCodeName,
				String mHiypPlatformExceptionMessage);
	}

	private Activity context;

	public ThirdPartyLoginProcess(Activity act,
			ThirdPartyLoginListener listener) {
		this.context = act;
		this.mThirdPartyLoginListener = listener;
	}

	/**
	 * 第三方登录
	 * 
	 * @param access_token
	 *            access_token
	 * @param open_id
	 *            open_id
	 * @param type
	 *            type
	 * @param push_token
	 *            当前设备的push token
	 * @param sendOpenToken
	 *            是否需要返回open_token
	 * @param currentTimeMillis
	 *            时间戳，unix timestamp
	 * @param isShowDialog
	 *            是否显示对话框
	 */
	public void startLogin(final String access_token, final String open_id,
			final int type, final String push_token,
			final boolean sendOpenToken, final long currentTimeMillis,
			final boolean isShowDialog) {
		// The array passed to executeOnExecutor carries access_token as params[0] and push_token
		// as params[1]; open_id, type, sendOpenToken and the timestamp reach the task as captured
		// final arguments.
		new CancelFrameworkService<String, Void, UserLogin>() {
			Indicator indicator = null;

			@Override
			protected void onPreExecute() {
				if (isShowDialog) {
					indicator = new Indicator(context);
					indicator.show();
				}
			}

			@Override
			protected UserLogin doInBackground(String... params) {
				UserLogin userlogin = null;
				try {
					// createPublicPlatformService has to run before thirdPatryLogin, which is
					// called on mPublicPlatformService.
					createPublicPlatformService();
					userlogin = mPublicPlatformService.thirdPatryLogin(
							params[0], params[1], open_id, type, sendOpenToken,
							currentTimeMillis);
				} catch (CancellationException e) {
					// Every exception except HiypPlatformException is only printed, so userlogin
					// stays null and onPostExecute takes the failure branch.
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (HiypPlatformException e) {
					// These three values are the only error data that onPostExecute passes to
					// thirdPartyLoginFailure.
					mHiypPlatformExceptionCode = e
							.getHiypPlatformExceptionCode();
					mHiypPlatformExceptionCodeName = e
							.getHiypPlatformExceptionCodeName();
					mHiypPlatformExceptionMessage = e
							.getHiypPlatformExceptionMessage();
					DLog.e("mHiypPlatformExceptionCode",
							"==" + mHiypPlatformExceptionCode);
					DLog.e("mHiypPlatformExceptionMessage",
							"==" + mHiypPlatformExceptionMessage);
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return userlogin;
			}

			@Override
			protected void onPostExecute(UserLogin result) {
				if (result != null) {
					CommonUtils.getInstance().setIssendImg(context,
							result.isSendimg);
					CommonUtils.getInstance().setIssendvideo(context,
							result.isSendvideo);
					// cityid must be a decimal integer string, for example "12" becomes 12; any
					// other text makes parseInt throw NumberFormatException before the success
					// callback runs.
					CommonUtils.getInstance().setCurrentCity(context,
							Integer.parseInt(result.cityid), null);
					mThirdPartyLoginListener.thirdPartyhLoginSuccess(result);
				} else {
					// On failure Constant.userID falls back to the last user ID that CommonUtils
					// saved.
					Constant.userID = CommonUtils.getInstance()
							.getLastedUserID(context);
					// Only error code 400 shows its message as a toast; every failure, including
					// 400, still reaches the listener.
					if (mHiypPlatformExceptionCode == 400) {
						Toast.makeText(context, mHiypPlatformExceptionMessage,
								Toast.LENGTH_SHORT).show();
					}
					mThirdPartyLoginListener.thirdPartyLoginFailure(
							mHiypPlatformExceptionCode,
							mHiypPlatformExceptionCodeName,
							mHiypPlatformExceptionMessage);
				}
				// indicator is only created when isShowDialog is true, and it is dismissed after
				// the listener callback has returned.
				if (isShowDialog && indicator != null) {
					indicator.dismiss();
				}
			}
		}.executeOnExecutor(
				((ApplicationEx) context.getApplication()).getNetworkExecutor(),
				new String[] { access_token,push_token });

	}

}
