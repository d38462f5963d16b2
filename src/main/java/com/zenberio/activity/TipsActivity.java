/*
 * Shown after sign-up. A single tap either shares a sign-up message through WeiboOrQQSharing or
 * goes straight on, depending on a checkbox. The sharing helper is initialised here with
 * AccessTokenKeeper.LOGINTYPE_QQORWEIBO, and the same value picks the share branch. Each completed
 * path ends in toIntentMain.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.zenberio.R;
import com.zenberio.processcomp.WeiboOrQQSharing;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.utils.CommonUtils;

import java.util.ArrayList;

public class TipsActivity extends BaseActivity { 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tips);
		
		WeiboOrQQSharing.getInstance().init(AccessTokenKeeper.LOGINTYPE_QQORWEIBO, this);
		final CheckBox cb = (CheckBox)findViewById(R.id.tips_share_cb);
		findViewById(R.id.tips_enter_zenberio_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cb.isChecked()) {
					//进行qq空间或者新浪微博分享
					shareWeiboOrQZone(AccessTokenKeeper.LOGINTYPE_QQORWEIBO);

				}else{
					// 进入首页
					toIntentMain();
				}
			}
			
		});
	}
	
	/**
	 * 进跳到首页
	 */
	private void toIntentMain() {
		// Sets the login, share and first-login flags before opening MainContainerActivity, then
		// finishes so Back does not return here.
		AccessTokenKeeper.setLoginStatus(this, true);
		// 添加分享成功标识
		AccessTokenKeeper.setIsShare(this, true);
		CommonUtils.getInstance().saveFirstLoginSuccess(this, true);
		Intent intent = new Intent();
		intent.setClass(this, MainContainerActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 分享到微博或者qq空间
	 * @param type
	 */
	private void shareWeiboOrQZone(int type){
		Bundle params = new Bundle();
		// Type 1 shares and moves on at once. Type 2 builds a bundle with a title, summary, target
		// link and image list and waits for onActivityResult. Any other type does nothing.
		if (type == 1) {
			params.putString(WeiboOrQQSharing.SHARE_WEIBO_CONTENT, getResources().getString(R.string.register_share));
			params.putString(WeiboOrQQSharing.SHARE_WEIBO_PICURL, getResources().getString(R.string.zenberio_logo_url));
			WeiboOrQQSharing.getInstance().shareWeiboOrQZone(type, params);
			toIntentMain();
		} else if (type == 2) {
			params.putInt("req_type", 1);
		    params.putString("title", "嗨一起注册分享");
		    params.putString("summary",  getResources().getString(R.string.register_share));
		    params.putString("targetUrl", "http://www.share-app.example");
		    ArrayList<String> imagerUrlArr = new ArrayList<String>();
		    imagerUrlArr.add(getResources().getString(R.string.zenberio_logo_url));
		    params.putStringArrayList("imageUrl", imagerUrlArr);
		    WeiboOrQQSharing.getInstance().shareWeiboOrQZone(type, params);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result to the sharing helper, then goes to the main screen whatever the
		// result code.
		WeiboOrQQSharing.getInstance().onActivityResult(requestCode, resultCode, data);
		toIntentMain();
	}
}
