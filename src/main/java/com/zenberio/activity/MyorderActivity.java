/*
 * Shows the signed-in user's order page inside a WebView, building the address from the session
 * key that SessionServer holds. initView either reports a missing session or sets up the WebView
 * and loads the page. In the header, the right button reloads the page after clearing web storage
 * and the left button closes the screen. The WebViewClient records each started URL in pageUrl and
 * shows or dismisses a loading indicator. Page script can call startFunction through the "login"
 * bridge to open ChatActivity, and startFunction checks pageUrl's host before doing so.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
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

public class MyorderActivity extends BaseActivity {
	private Indicator indicator;
	private final String ORDER_URL = "https://app.orders.example/user.php?sessionkey=";
	private WebView webView = null;
	/**
	 * onPageStarted writes this on the UI thread, while startFunction reads it on the WebView's
	 * JavaScript bridge thread, so volatile makes the latest page visible there.
	 */
	private volatile String pageUrl;
	private HeaderView header = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_frag_order);
		initView();
	}

	/**
	 * 初始化view
	 **/
	private void initView() {
		header = new HeaderView(this);
		header.titleTV.setText("我的订单");
		header.leftBtn.setOnClickListener(myorderClick);
		header.rightBtn.setOnClickListener(myorderClick);

		// With no session, nothing is loaded and webView stays null; refreshWebView looks the view
		// up itself in that case.
		Session loginSession = SessionServer.get().getSession();
		if(loginSession == null) {
			if (APNSet.isNetworkAvailable(this)) {
				Intent intent = new Intent("com.zenberio.broadcase.login");
				sendBroadcast(intent);
				Toast.makeText(this, "获取信息失败,请稍候再试", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "无法连接到网络，请检查网络", Toast.LENGTH_SHORT).show();
			}
			DLog.d("session ->", "session is null");
		} else {
			webView = (WebView) findViewById(R.id.order_web);
			WebSettings webSettings = webView.getSettings();
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);

			try {
				webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
				webSettings.setJavaScriptEnabled(true);
				webSettings.setDatabaseEnabled(true);
				webSettings.setDomStorageEnabled(true);
				webSettings.setAllowFileAccess(true);
				webSettings.setSaveFormData(true);
				webSettings.setAppCacheEnabled(true);
				webSettings.setAppCachePath(getApplicationContext()
						.getCacheDir().getPath());
				// Registers this activity under the name "login", so page script reaches
				// startFunction as login.startFunction(...).
				webView.addJavascriptInterface(MyorderActivity.this, "login");
				webView.setWebViewClient(webViewClient);
				// The session key is appended raw as the value of the sessionkey query parameter
				// that ends ORDER_URL.
				webView.loadUrl(ORDER_URL+loginSession.getSessionkey());
				DLog.d("mineOrderfragment", "loadURL: "+ORDER_URL);
			} catch (Exception e) {
				// If a settings call throws, the page is still loaded with whichever settings were
				// applied before the failure.
				try {
					webView.loadUrl(ORDER_URL+loginSession.getSessionkey());
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	@JavascriptInterface
	public void startFunction(int fromuserid, String username, String headurl) {
		// Only a page of the order site may open a chat, not a page of another host reached by a link.
		String current = pageUrl;
		// Only the hosts are compared, ignoring case; scheme, port and path are not checked.
		// Before any page has started, pageUrl is null and the call goes through.
		if (current != null
				&& !Uri.parse(ORDER_URL).getHost().equalsIgnoreCase(Uri.parse(current).getHost())) {
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("fromuserid", fromuserid);
		bundle.putString("username", username);
		bundle.putString("headurl", headurl);
		bundle.putInt("fpoint", 0);
		intent.putExtras(bundle);
		intent.setClass(this, ChatActivity.class);
		startActivity(intent);
	}

	/**
	 * 标题栏按钮单击事件
	 */
	private View.OnClickListener myorderClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any view other than the right button, including the left button, closes the screen.
			if (v.getId() == R.id.header_right_btn) {
				refreshWebView();
			} else {
				finish();
			}
		}
	};

	/**
	 * 刷新当前页
	 */
	private void refreshWebView() {
		// Stored web data is wiped before every reload, so the page comes back without its earlier
		// DOM storage or databases.
		clearCache();
		if (webView == null) {
			webView = (WebView) findViewById(R.id.order_web);
		}
		Session loginSession = SessionServer.get().getSession();
		if (loginSession != null) {
			webView.loadUrl(ORDER_URL+loginSession.getSessionkey());
		}
	}

	/**
	 * 清除缓存
	 */
	private void clearCache() {
		try {
			WebStorage webStorage = WebStorage.getInstance();
			// deleteAllData clears web storage for every origin this app's WebViews have used, not
			// only the order site.
			webStorage.deleteAllData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * webView 接口回调
	 */
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				// Every followed link is loaded in this same WebView instead of being handed to an
				// outside browser.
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
			pageUrl = url;
			// A new Indicator is created only when none is showing, so back-to-back page starts
			// reuse the visible one instead of stacking dialogs.
			if (indicator == null || !indicator.isShowing()) {
				indicator = new Indicator(MyorderActivity.this);
			}
			indicator.show();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			DLog.d("webview", "error:" + description);
		}

	};

	@Override
	public void onDestroy() {
		// Web storage is cleared again on destroy, so the page's stored data does not outlast this
		// screen.
		clearCache();
		super.onDestroy();
	}

}
