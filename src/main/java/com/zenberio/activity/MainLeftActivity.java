/*
 * Shows an in-app web page whose URL and title come from the launching Intent, but only when a
 * session exists. Without one it broadcasts a login request, or shows a toast when offline. The
 * loaded page can call startFunction through the JavaScript object "login" to open skill or
 * requirement details or to close the page. A progress indicator follows each page load, and all
 * web storage is deleted when the activity is destroyed.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.bean.Session;
import com.zenberio.service.SessionServer;
import com.zenberio.ui.widget.HeaderView;
import com.zenberio.utils.APNSet;
import com.zenberio.utils.Indicator;

/**
 * 左边内嵌页面
 */
public class MainLeftActivity extends BaseActivity {

	private WebView webView = null;
	private HeaderView header = null;
	private String type = null;
	private String extra = null;
	private String title = null;
	private String url = null;
	private Indicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_frag_order);
		getIntentDate();
		initView();

	}

	private void getIntentDate() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		type = intent.getStringExtra("type");
		extra = intent.getStringExtra("extra");
		title = intent.getStringExtra("title");
		// Logs the requested URL; url stays null if the extra is missing.
		DLog.e("内嵌页面请求网址：", url);

	}

	private void initView() {
		header = new HeaderView(this);
		header.titleTV.setText(title);
		header.leftBtn.setOnClickListener(mOnClickListener);
		header.rightBtn.setVisibility(View.GONE);

		Session session = SessionServer.get().getSession();
		// With no session the WebView is never set up or loaded, so webView stays null for the
		// rest of this activity's life.
		if (session == null) {
			if (APNSet.isNetworkAvailable(this)) {
				sendBroadcast(new Intent("com.zenberio.broadcase.login"));
			} else {
				Toast.makeText(this, "无法连接到网络，请检查网络", Toast.LENGTH_SHORT).show();
			}

		} else {

			webView = (WebView) findViewById(R.id.order_web);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(webViewClient);
			webView.loadUrl(url);
			// Exposes this activity to page scripts as "login"; only methods marked
			// @JavascriptInterface, here startFunction, can be called from the page.
			webView.addJavascriptInterface(this, "login");
		}

	}

	@JavascriptInterface
	public void startFunction(int mtype, long id) {

		if (mtype == 1) {
			// 技能
			Intent skill_intent = new Intent();
			skill_intent.putExtra("id", id);
			skill_intent.setClass(MainLeftActivity.this, SkillsInfoActivity.class);
			startActivity(skill_intent);
		} else if (mtype == 4) {
			// 需求
			Intent request_intent = new Intent();
			request_intent.putExtra("requireid", id);
			request_intent.setClass(MainLeftActivity.this, RequireInfoActivityNew.class);
			startActivity(request_intent);
		} else if (mtype == 5) {
			if (id == 0) {
				finish();
			}
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.header_left_btn:
					finish();
					break;

			}
		}
	};

	private WebViewClient webViewClient = new WebViewClient() {
		// 点击WebView中的链接时调用的函数，是继续由WebView处理还是跳转到外部浏览器。
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				// Each clicked link is loaded again in this same WebView instead of being handed
				// to an external browser.
				view.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (indicator != null && indicator.isShowing()) {
				indicator.dismiss();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// A new indicator is created unless one is already showing, so a page start during a
			// visible load reuses the current dialog.
			if (indicator == null || (indicator != null && !indicator.isShowing())) {
				indicator = new Indicator(MainLeftActivity.this);
			}
			indicator.show();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			DLog.d("webview", "error:" + description);

		}}
	;

	/**
	 * 清除Web存储数据
	 */
	private void clearCache() {
		try {
			WebStorage webStorage = WebStorage.getInstance();
			// deleteAllData clears WebStorage for every origin in the app, not only the page shown
			// here.
			webStorage.deleteAllData(); // Web存储
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		clearCache();
		if (webViewClient != null) {
			webViewClient = null;
		}
		if (webView != null) {
			webView = null;
		}
		super.onDestroy();
	}

}
