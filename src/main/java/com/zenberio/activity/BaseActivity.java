/*
 * Base class for the app's activities. It registers each instance with ApplicationEx on create and
 * removes it on destroy, and checks the session on every resume. It applies slide transitions when
 * starting and finishing activities and hands out the application's executors. Cancelables
 * registered through autoCancel are cleaned on destroy. The session is written into the saved
 * state and read back from it when the activity is recreated.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.android.util.AutoCancelController;
import com.android.util.Cancelable;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.base.Constant;
import com.zenberio.bean.Session;
import com.zenberio.service.SessionServer;
import com.zenberio.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.Executor;

public class BaseActivity extends FragmentActivity {

	private static final String USER_INFO_BUNDLE_KEY = "userInfo";

	private AutoCancelController mAutoCancelController = new AutoCancelController();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobclickAgent.updateOnlineConfig(this);

		ApplicationEx appEx = (ApplicationEx) getApplication();
		appEx.pushActivity(this);

		DLog.d(getClass().getSimpleName(), "onCreate");

		Constant.initScreent(this);
	}

	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition applies to the transition started just before it, so the exit
		// slide is set after super.finish.
		outActivityAnim();
	}

	@Override
	protected void onResume() {
		DLog.d(getClass().getSimpleName(), "onResume");

		// With a session, a keep-login broadcast goes out once more than 600000 ms have passed
		// since the stored time, and the stored time moves forward by 30000 ms: a stored 0 and a
		// current time of 700000 leave 30000 stored. Without a session, a login broadcast is sent
		// on every resume.
		if (SessionServer.get().getSession() != null) {
			long lastLoginTime = CommonUtils.getInstance().getLastLoginTime(this);
			long curTime = System.currentTimeMillis();
			if (curTime - lastLoginTime > 1000 * 60 * 10) {
				CommonUtils.getInstance().saveLastLoginTime(this, lastLoginTime + 3000 * 10);
				sendBroadcast(new Intent("com.zenberio.broadcase.keeplogin"));
				DLog.d(getClass().getSimpleName(), "keep login");
			}
		} else {
			DLog.d(getClass().getSimpleName(), "sessionkey is null");
			sendBroadcast(new Intent("com.zenberio.broadcase.login"));
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		DLog.d(getClass().getSimpleName(), "onPause");
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.in_from_right_translate, R.anim.out_to_left_translate);
	}

	protected void inActivityAnim() {
		overridePendingTransition(R.anim.in_from_right_translate, R.anim.out_to_left_translate);
	}

	protected void outActivityAnim() {
		overridePendingTransition(R.anim.in_from_left_translate, R.anim.out_from_right_translate);
	}

	/**
	 * 获取主线程的线程池
	 */
	public Executor getNetworkExecutor() {
		return ((ApplicationEx) getApplication()).getNetworkExecutor();
	}
	
	public Executor getSerialExecutor(){
		return ((ApplicationEx)getApplication()).getSerialExecutor();
	}
	
	public Executor getTransferExecutor(){
		return ((ApplicationEx)getApplication()).getTransferExecutor();
	}

	/**
	 * 设置全局变量
	 */
	public void setInternalActivityParam(String key, Object obj) {
		((ApplicationEx) getApplication()).setInternalActivityParam(key, obj);
	}

	/**
	 * 接收全局变量
	 */
	public Object receiveInternalActivityParam(String key) {
		return ((ApplicationEx) getApplication()).receiveInternalActivityParam(key);
	}

	public void autoCancel(Cancelable cancelable) {
		mAutoCancelController.add(cancelable);
	}

	public void removeAutoCancel(Cancelable cancelable) {
		mAutoCancelController.remove(cancelable);
	}

	public AutoCancelController getAutoCancelController() {
		return mAutoCancelController;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		DLog.d(getClass().getSimpleName(), "onDestroy");

		mAutoCancelController.clean();
		// From here on, autoCancel and removeAutoCancel must not be called, and
		// getAutoCancelController returns null.
		mAutoCancelController = null;

		ApplicationEx appEx = (ApplicationEx) getApplication();
		appEx.popActivity(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Session session = SessionServer.get().getSession();
		if (session != null) {
			// The five fields are stored in the same order that onRestoreInstanceState passes them
			// to the Session constructor, so both sides must change together.
			String[] userInfoArray = new String[5];
			userInfoArray[0] = String.valueOf(session.getUserid());
			userInfoArray[1] = session.getUsernick();
			userInfoArray[2] = session.getSessionkey();
			userInfoArray[3] = session.getKeepalive();
			userInfoArray[4] = session.getPhoneverify();
			outState.putStringArray(USER_INFO_BUNDLE_KEY, userInfoArray);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A missing array means no session existed when the state was saved, and the current
		// session is left as it is.
		String[] userInfoArray = savedInstanceState.getStringArray(USER_INFO_BUNDLE_KEY);
		if (userInfoArray != null) {
			Session session = new Session(userInfoArray[0], userInfoArray[1], userInfoArray[2], userInfoArray[3], userInfoArray[4]);
			SessionServer.get().setSession(session);
			// The restored user id is also copied into Constant for code that reads it from there.
			Constant.userID = session.getUserid();
		}
	}
	
	public void finishAllActivityExceptspecial(){
		((ApplicationEx)getApplication()).finishAllActivityExceptspecial();
	}

	public void Toast(String str) {
		// Duration 0 is the value of Toast.LENGTH_SHORT.
		Toast.makeText(this, str, 0).show();
	}
}
