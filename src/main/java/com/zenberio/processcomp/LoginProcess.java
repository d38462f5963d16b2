/*
 * Signs a user in with a name and password on the activity's network executor and reports the
 * outcome to a LoginListener. A successful login stores the account's image and video upload flags
 * and its current city through CommonUtils before the callback. A failed login restores the last
 * saved user id and shows the platform's error message in a toast.
 */
package com.zenberio.processcomp;

import android.widget.Toast;

import com.android.util.CancelFrameworkService;
import com.zenberio.activity.BaseActivity;
import com.zenberio.analysis.bean.UserLogin;
import com.zenberio.base.Constant;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.utils.CommonUtils;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class LoginProcess {

	private BaseActivity context;
	private LoginListener loginListener = null;

	/*
	 * 登录的监听
	 */
	public interface LoginListener {
		public void loginSuccess(UserLogin userLogin);

		public void loginFailure();
	}

	public LoginProcess(BaseActivity act, LoginListener listener) {
		this.context = act;
		loginListener = listener;
	}

	public void setLoginListener(LoginListener listener) {
		loginListener = listener;
	}

	public void startLogin(String userName, String password) {

		new CancelFrameworkService<String, Void, UserLogin>() {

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
					// These values are kept in task fields so that onPostExecute, on the UI
					// thread, can show the message; other exception types leave them unset.
					mHiypPlatformExceptionMessage = e
							.getHiypPlatformExceptionMessage();
					mHiypPlatformExceptionCodeName = e
							.getHiypPlatformExceptionCodeName();
					mHiypPlatformExceptionCode = e
							.getHiypPlatformExceptionCode();
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return userlogin;
			}

			@Override
			protected void onPostExecute(UserLogin result) {
				if (result != null) {
					// 设置包试图是否允许上传
					CommonUtils.getInstance().setIssendImg(context,
							result.isSendimg);
					CommonUtils.getInstance().setIssendvideo(context,
							result.isSendvideo);
					// cityid must be a decimal integer string, or parseInt throws
					// NumberFormatException on the UI thread.
					CommonUtils.getInstance().setCurrentCity(context,
							Integer.parseInt(result.cityid), null);

					loginListener.loginSuccess(result);
				} else {
					// On failure, the global user id is set back to the last id that CommonUtils
					// saved, before the listener is told.
					Constant.userID = CommonUtils.getInstance().getLastedUserID(
							context);
					loginListener.loginFailure();
					Toast.makeText(context, mHiypPlatformExceptionMessage + "",
							Toast.LENGTH_SHORT).show();
				}
			}
		}.executeOnExecutor(context.getNetworkExecutor(), userName,
				password);
	}
}
