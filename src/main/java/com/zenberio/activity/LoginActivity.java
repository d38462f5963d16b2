/*
 * Login screen that pre-fills the stored name and password and requires both fields to be
 * non-empty. It then runs LoginProcess while an Indicator is shown. On success, the UserLogin
 * fields become a Session registered with SessionServer, Constant.userID, and several values
 * stored through CommonUtils. The activity then reuses its own launching Intent to open
 * MainContainerActivity and finishes. The register and forgot-password buttons open RegistActivity
 * and a WebViewActivity. The trailing lifecycle and executor overrides only delegate to
 * BaseActivity.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.AutoCancelController;
import com.android.util.Cancelable;
import com.zenberio.R;
import com.zenberio.analysis.bean.UserLogin;
import com.zenberio.base.Constant;
import com.zenberio.bean.Session;
import com.zenberio.processcomp.LoginProcess;
import com.zenberio.service.SessionServer;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.Indicator;

import java.util.concurrent.Executor;

public class LoginActivity extends BaseActivity
{
	//用户输入的用户名
	private EditText nameEdit = null ;
	//用户输入的密码
	private EditText psdEdit = null ;
	/**
	 * These hold the last submitted values. doUserlogin starts the login with these fields, not
	 * with its parameters, so they must be set before it is called, as loginClickListener does.
	 */
	private String mName ;
	private String mPassword ;
	//找回密码的按钮
	private Button mFindPassword ;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		nameEdit = (EditText)findViewById(R.id.login_name);
		psdEdit = (EditText)findViewById(R.id.login_psd);
		TextView text = (TextView) findViewById(R.id.header_title);
		text.setText("嗨一起");
		findViewById(R.id.login_btn).setOnClickListener(loginClickListener);
		findViewById(R.id.regist_btn).setOnClickListener(loginClickListener);
		findViewById(R.id.header_left_btn).setOnClickListener(loginClickListener);
		findViewById(R.id.header_right_btn).setVisibility(View.GONE);
		mFindPassword = (Button)findViewById(R.id.find_pass);
		mFindPassword.setOnClickListener(loginClickListener);
		initLoginInfo() ;
	}
	
	/**
	 * 自动填写上一次登录的用户名和密码
	 */
	public void initLoginInfo(){
		nameEdit.setText(CommonUtils.getInstance().getUserName(LoginActivity.this));
		psdEdit.setText(CommonUtils.getInstance().getPassWord(LoginActivity.this));
	}
	
	private View.OnClickListener loginClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				//返回键
				case R.id.header_left_btn:
					finish();
					break;
				case R.id.login_btn:
					mName = nameEdit.getText().toString() ;
					mPassword = psdEdit.getText().toString() ;
					// The name is checked before the password, so only one toast appears. Each
					// break leaves the switch without logging in. Whitespace-only input passes
					// both checks.
					if(TextUtils.isEmpty(mName)){
						Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
						break ;
					}
					if(TextUtils.isEmpty(mPassword)){
						Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
						break ;
					}
					
					doUserlogin(mName, mPassword) ;
					
					break;
				case R.id.regist_btn:
					Intent intent = new Intent() ;
					intent.setClass(LoginActivity.this, RegistActivity.class) ;
					startActivity(intent) ;
					break;
					//找回密码的按钮
				case R.id.find_pass:
					Intent it = new Intent();
					// The page address and the header title are handed to WebViewActivity as the
					// "url" and "title" extras.
					String url = "http://app.sample-host.example/forgetpwd.php" ;
					it.putExtra("url", url) ;
					it.putExtra("title", "找回密码") ;
					it.setClass(LoginActivity.this, WebViewActivity.class);
					startActivity(it);
					break ;
				default:
					break;
			}
		}
	};
	
	
	/**
	 * 执行用户登录动作的操作
	 */
	private void doUserlogin(final String name, final String psd){
		// The indicator is shown before the request and dismissed only in loginSuccess and
		// loginFailure, so every outcome of LoginProcess must reach one of them to hide it.
		final Indicator indicator = new Indicator(LoginActivity.this) ;
		indicator.show();
		new LoginProcess(this, new LoginProcess.LoginListener(){

			@Override
			public void loginSuccess(UserLogin result) {
				indicator.dismiss() ;
				Session session = new Session(result.userid, result.usernick, result.sessionkey, result.keepalive,result.phoneverify);
				// "0" means no verified phone. Any other value, including null, stores true,
				// because equals is called on the literal.
				if(!"0".equals(result.phoneverify)){
					//已经验证手机号
					CommonUtils.getInstance().saveVerify(LoginActivity.this, true);
				}
				//保存余额
				CommonUtils.getInstance().saveBalance(LoginActivity.this, result.balance);
				// Constant.userID is copied from the registered session before saveLastedUserID
				// reads it, so these lines must stay in this order.
				SessionServer.get().setSession(session);
				Constant.userID = session.getUserid() ;
				CommonUtils.getInstance().setVieworderman(LoginActivity.this,result.vieworderman) ;
				CommonUtils.getInstance().setOpentalk(LoginActivity.this,result.opentalk) ;
				//保存用户的登录ID在本地
				CommonUtils.getInstance().saveLastedUserID(LoginActivity.this, Constant.userID);
				// Stores the name and password passed to doUserlogin, which is what the next visit
				// may pre-fill.
				CommonUtils.getInstance().setUserLoginMessage(LoginActivity.this, name, psd);
				CommonUtils.getInstance().saveFirstLoginSuccess(LoginActivity.this, true);
				CommonUtils.getInstance().saveLastLoginTime(LoginActivity.this, System.currentTimeMillis());
				CommonUtils.getInstance().saveOnlineState(LoginActivity.this, result.onlineState);
				toIntentMain(result.phoneverify) ;
			}

			@Override
			public void loginFailure() {
				indicator.dismiss() ;
			}}).startLogin(mName,mPassword);
	}

	/**
	 * 进入MainActivity
	 * @param verifyValue 传入的判断用户有无绑定手机号
	 */
	private void toIntentMain(String verifyValue){
		// getIntent reuses the Intent that launched login, so any extras it carried reach
		// MainContainerActivity. toIntentMain applies the same "0" rule and rewrites the verify
		// flag.
		Intent it = getIntent() ;
		//进行用户是否绑定手机的判断
		if("0".equals(verifyValue)){
			//未绑定
			CommonUtils.getInstance().saveVerify(LoginActivity.this, false) ;
		}else{
			CommonUtils.getInstance().saveVerify(LoginActivity.this, true) ;
		}
		it.setClass(LoginActivity.this, MainContainerActivity.class) ;
		startActivity(it) ;
		finish() ;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * This and each later override only call the BaseActivity version and return its result.
	 */
	@Override
	public Executor getNetworkExecutor()
	{
		return super.getNetworkExecutor();
	}

	@Override
	public Executor getSerialExecutor()
	{
		return super.getSerialExecutor();
	}

	@Override
	public Executor getTransferExecutor()
	{
		return super.getTransferExecutor();
	}

	@Override
	public void setInternalActivityParam(String key, Object object)
	{
		super.setInternalActivityParam(key, object);
	}

	@Override
	public Object receiveInternalActivityParam(String key)
	{
		return super.receiveInternalActivityParam(key);
	}

	@Override
	public void autoCancel(Cancelable task)
	{
		super.autoCancel(task);
	}

	@Override
	public void removeAutoCancel(Cancelable task)
	{
		super.removeAutoCancel(task);
	}

	@Override
	public AutoCancelController getAutoCancelController()
	{
		return super.getAutoCancelController();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void finishAllActivityExceptspecial()
	{
		super.finishAllActivityExceptspecial();
	}

	@Override
	public void Toast(String msg)
	{
		super.Toast(msg);
	}
}
