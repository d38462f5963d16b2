/*
 * Shares content to Weibo (type 1) or QQ Zone (type 2) through one process-wide instance. init
 * must run first with the same type, because it alone creates the StatusesAPI from the stored
 * Weibo token, or the Tencent client. shareWeiboOrQZone then sends the Bundle either to a Weibo
 * upload of text plus picture URL, or to a QQ Zone share on a new thread. The Activity given to
 * init is kept in mAct and used by the Weibo result listener, the QQ Zone share call and
 * onActivityResult.
 */
package com.zenberio.processcomp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.util.DLog;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.Status;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 微博或QQ空间分享
 * 
 * 
 */
public class WeiboOrQQSharing {
	/**
	 * With the holder idiom, the instance is created the first time getInstance touches
	 * SingleHolder.
	 */
	private static class SingleHolder {
		private static WeiboOrQQSharing sharing = new WeiboOrQQSharing();
	}

	private WeiboOrQQSharing() {

	}

	public static WeiboOrQQSharing getInstance() {
		return SingleHolder.sharing;
	}
	private Activity mAct;
	
	/**
	 * mAct is replaced on every call. A client created by an earlier call with the other type is
	 * kept.
	 */
	public void init(int type, Activity act) {
		mAct = act;
		if (1 == type) {
			// 微博 Token
			mAccessToken = AccessTokenKeeper.readAccessToken(mAct,
					"com_weibo_sdk_android");
			// 对statusAPI实例化
			mStatusesAPI = new StatusesAPI(mAccessToken);
		} else if (2 == type) {
			// Oauth2.0
			// 用户获取openid和access_token的重要操作类
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
					act);
		}

	}

	/**
	 * @param type
	 *            type=1 微博; type=2 QQ空间
	 */
	public void shareWeiboOrQZone(int type, Bundle params) {
		// Any type other than 1 or 2 is ignored. Type 1 needs a prior init(1, ...), otherwise
		// mStatusesAPI is null and the upload call throws NullPointerException.
		if (type == 1) {
			String content = params.getString(SHARE_WEIBO_CONTENT);
			String photoURL = params.getString(SHARE_WEIBO_PICURL);
			// The upload result goes to mListener.
			mStatusesAPI.uploadUrlText(content, photoURL, null, null, null,
					mListener);
			DLog.e("share content", "" + content);
		} else if (type == 2) {
			doShareToQzone(params);
		}
	}

	private StatusesAPI mStatusesAPI;
	private Oauth2AccessToken mAccessToken;
	private Tencent mTencent;

	private RequestListener mListener = new RequestListener() {

		@Override
		public void onComplete(String response) {
			// An empty response is ignored. A response starting with {"created_at" is parsed as a
			// Status and the result is dropped. Any other text is shown to the user as a long
			// toast.
			if (!TextUtils.isEmpty(response)) {
				if (response.startsWith("{\"created_at\"")) {
					Status.parse(response);
				} else {
					Toast.makeText(mAct, response, Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// The error is parsed from the exception message, and its fields are only logged.
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			DLog.e("info", "" + info.error);
			DLog.e("info", "" + info.error_code);
			DLog.e("info", "" + info.request);
		}
	};

	/**
	 * Qzone基本操作
	 */
	private void doShareToQzone(final Bundle params) {
		// QZone分享要支持异步分享，要新开线程进行分享，使用 异步方法。
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 分享时，在新开的线程中执行分享的命令。
				mTencent.shareToQzone(mAct, params, new IUiListener() {
					@Override
					public void onCancel() {
					}

					@Override
					public void onComplete(Object response) {
					}

					@Override
					public void onError(UiError e) {
						DLog.e(" e.errorDetail", "--" + e.errorDetail);
						DLog.e(" e.errorCode", "--" + e.errorCode);
						DLog.e(" e.errorMessage", "--" + e.errorMessage);
					}
				});
			}
		}).start();
	}

	/**
	 * Bundle keys that shareWeiboOrQZone reads for type 1; for type 2 the Bundle goes straight to
	 * shareToQzone.
	 */
	public static String SHARE_WEIBO_CONTENT = "weibo_content";
	public static String SHARE_WEIBO_PICURL = "weibo_picurl";

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs only for RESULT_OK with an Intent that carries a Uri. It then reads the DATA column
		// from the first row of the picked image.
		if (resultCode == Activity.RESULT_OK && null != data
				&& data.getData() != null) {
			// 获取选择的图片
			Uri uri = data.getData();

			// 读取图片路径
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = mAct.getContentResolver().query(
					uri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			cursor.getString(column_index);
		}
	}
}
