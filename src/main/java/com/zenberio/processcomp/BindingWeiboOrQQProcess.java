/*
 * Binds an account through the Sina Weibo or QQ SDK and reports the outcome to a BindingListenner.
 * The constructor creates the auth objects for both providers. startQQZone and startSinaWeiboLogin
 * each launch one provider's login, and the callbacks save the returned token through
 * AccessTokenKeeper before calling bindingSuccess. The Weibo flow needs the host activity to pass
 * its onActivityResult on to this class, because that is the only way the SsoHandler receives the
 * result.
 */
package com.zenberio.processcomp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.util.DLog;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.thirdparty.QQAccessTokenBean;
import com.zenberio.thirdparty.Util;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BindingWeiboOrQQProcess {

	/**
	 * This field is static, so each new instance replaces the QQAuth that all other instances use.
	 */
	public static QQAuth mQQAuth;
	private Activity mAct = null;
	private Tencent mTencent;
	
	/** 微博 Web 授权类，提供登陆等功能  */
    private WeiboAuth 				mWeiboAuth;
    private SsoHandler 				mSsoHandler;
    private Oauth2AccessToken 		mAccessToken;
    private BindingListenner				mListenner;
    public BindingWeiboOrQQProcess(Activity act,BindingListenner listenner) {
    	mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", act.getApplicationContext());
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", act.getApplicationContext());
        mWeiboAuth = new WeiboAuth(act, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	    mAct = act;
	    mListenner = listenner;
	    
	}
    /**
     * 开始QQ登录过程
     */
    public void startQQZone(){
    	// Logging out first makes the session check below fail, so every call starts a fresh QQ
    	// login instead of reusing an earlier session.
    	mQQAuth.logout(mAct);
        if (!mQQAuth.isSessionValid()) {
            IUiListener listener = new BaseUiListener() {

            	@Override
                protected void doComplete(JSONObject values) {
                	// The token fields are read from the Tencent instance, not from the JSON
                	// reply. They are stored under the QQ key before the listener is told of
                	// success with type 2.
                	QQAccessTokenBean mToken = new QQAccessTokenBean();
    				mToken.setAccessToken(mTencent.getQQToken().getAccessToken());
    				mToken.setOpenId(mTencent.getQQToken().getOpenId());
    				mToken.setExpiresTime(mTencent.getQQToken().getExpireTimeInSecond());
    				AccessTokenKeeper.writeQQAccessToken(mAct, mToken, "com_qq_sdk_android");
    				mListenner.bindingSuccess(2);
                }

            };
            mTencent.loginWithOEM(mAct, "all", listener ,"10000144", "10000144", "xxxx");
        }
    }
    /**
     * 开始微博登录流程,获取code
     */
    public void startSinaWeiboLogin(){
    	// A new SsoHandler is created for each attempt and kept in a field, so onActivityResult
    	// can pass the result back to it.
    	mSsoHandler = new SsoHandler(mAct, mWeiboAuth);
    	mSsoHandler.authorize(new AuthListener());
    }
    /**
     * 微博回调事件
     */
    class AuthListener implements WeiboAuthListener {
        
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
               AccessTokenKeeper.writeAccessToken(mAct, mAccessToken, "com_weibo_sdk_android");
               mListenner.bindingSuccess(1);
            }else {
                // When the token is invalid, a toast shows any returned code; for example, a code
                // of abc gives a message ending in "Obtained the code: abc". Failure is then
                // reported with type 1.
                String code = values.getString("code");
                String message = code;
                if (!TextUtils.isEmpty(code)) {
                    message = "weibosdk_demo_toast_auth_failed\nObtained the code: " + code;
                }
                Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
                mListenner.bindingFailure(1);
            }
        }

        @Override
        public void onCancel() {
            // Cancellation and SDK errors are only logged and the BindingListenner is not called,
            // so the caller receives neither success nor failure.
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
            // Casts the reply to JSONObject and hands it to doComplete, which does nothing unless
            // a subclass overrides it, as startQQZone does.
            doComplete((JSONObject)response);
        }

        protected void doComplete(JSONObject values) {

        }
        @Override
        public void onError(UiError e) {
            Util.toastMessage(mAct, "onError: " + e.errorDetail);
            Util.dismissDialog();
            mListenner.bindingFailure(1);
        }

        @Override
        public void onCancel() {
            // A cancelled QQ login shows a toast and closes the dialog but does not notify the
            // BindingListenner.
            Util.toastMessage(mAct, "已取消绑定");
            Util.dismissDialog();
        }
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	 // 授权返回时,调用SsoHandler 的 authorizeCallBack
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    public interface BindingListenner{
    	//TYPE 1:SINA 2:QQ
    	public void bindingSuccess(int TYPE);
    	public void bindingFailure(int TYPE);
    }
}
