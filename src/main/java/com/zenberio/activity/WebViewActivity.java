/*
 * Shows the page from the "url" extra in a WebView under a TopHeader titled with the "title"
 * extra, with JavaScript, DOM storage, databases and caching enabled. The activity itself is
 * exposed to page scripts as "login". Its startFunction opens ChatActivity, but only while the
 * loaded page (pageUrl, updated in onPageStarted) shares host and scheme with the start url. A
 * loading Indicator shows from page start to page finish, and all WebStorage data is deleted on
 * destroy.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.ui.widget.TopHeader;
import com.zenberio.utils.Indicator;

public class WebViewActivity extends BaseActivity {

	private TopHeader header;
	private Indicator indicator;
	private String titleTxt;
	private WebView mWebview;
	private WebSettings webSettings;
	private String url;
	/**
	 * Written on the UI thread in onPageStarted and read in startFunction, which the WebView calls
	 * on its own JavaScript bridge thread.
	 */
	private volatile String pageUrl;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_html);
		
		header = new TopHeader(this);
		header.rightBtn.setVisibility(View.INVISIBLE);
		mWebview = (WebView) findViewById(R.id.appweb);
		webSettings = mWebview.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		
		header.leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		initData();
		
	}

	private void initData(){
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		titleTxt = intent.getStringExtra("title");
		header.titleTV.setText(titleTxt);
		try
		{
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDatabaseEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setSaveFormData(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setAppCachePath(getApplicationContext().getCacheDir().getPath());
			// Page script reaches this activity's @JavascriptInterface methods through the name
			// "login".
			mWebview.addJavascriptInterface(this, "login");
			mWebview.setWebViewClient(webViewClient);
			// Only this exact title adds the recharge and order buttons.
			if("约TA".equals(titleTxt)){
				doInPlaceOrder();
			}
			DLog.d("WebViewActivity", "url:"+url);
			if(!TextUtils.isEmpty(url)){
				// Seeded before loading, so the origin check has a value even before onPageStarted
				// fires.
				pageUrl = url;
				mWebview.loadUrl(url);
			}else{
				Toast.makeText(this, "跳转失败", 0).show();
			}
		}catch(Exception e){
			Toast.makeText(this, "加载网页失败", 0).show();
		}
	}
	
	/**
	 * Called from page script. After the origin check it opens ChatActivity with the user id,
	 * name, portrait URL and fpoint 0.
	 */
	@JavascriptInterface
	public void startFunction(int userId,String userName,String headPortrait){
		if(!isStartPageOrigin()){
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("fromuserid", userId);
		bundle.putString("username", userName);
		bundle.putString("headurl", headPortrait);
		bundle.putInt("fpoint", 0);
		intent.putExtras(bundle);
		intent.setClass(this, ChatActivity.class);
		startActivity(intent);
	}

	/**
	 * Returns false if either URL is empty or the start URL has no host. Host comparison ignores
	 * case but the scheme must match exactly, so a switch from http to https fails. Ports are not
	 * compared.
	 */
	private boolean isStartPageOrigin(){
		String current = pageUrl;
		if(TextUtils.isEmpty(url) || TextUtils.isEmpty(current)){
			return false;
		}
		Uri start = Uri.parse(url);
		Uri page = Uri.parse(current);
		return start.getHost() != null && start.getHost().equalsIgnoreCase(page.getHost())
				&& TextUtils.equals(start.getScheme(), page.getScheme());
	}

	private WebViewClient webViewClient = new WebViewClient(){
		@Override
		public void onLoadResource(WebView view, String url) {
			try {
				super.onLoadResource(view, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the link in this same view and returns false.
			try {
				view.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if(indicator!=null && indicator.isShowing()) {
				indicator.dismiss();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pageUrl = url;
			// A new indicator is created only when none is showing, so overlapping page starts
			// reuse the visible one.
			if(indicator == null || !indicator.isShowing()) {
				indicator = new Indicator(WebViewActivity.this);
			}
			indicator.show();
			super.onPageStarted(view, url, favicon);
		}
	};
	
	/**
	 * Shows a recharge button that opens MyWalletActivity and sets up an order button that opens
	 * MyorderActivity. The order button stays hidden for the "约TA" title.
	 */
	private void doInPlaceOrder() {
		header.orderBtn.setVisibility(View.VISIBLE);
		header.orderBtn.setText("充值");
		header.orderBtn.setBackgroundResource(R.drawable.header_right_select2);
		header.orderBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(WebViewActivity.this,MyWalletActivity.class);
				startActivity(it);
			}
		});
		if("约TA".equals(titleTxt)){
			header.rightBtn.setVisibility(View.GONE);
		}else{
			header.rightBtn.setVisibility(View.VISIBLE);
		}
		header.rightBtn.setText("订单");
		header.rightBtn.setBackgroundResource(R.drawable.header_right_select2);
		header.rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent_ = new Intent();
				intent_.setClass(WebViewActivity.this, MyorderActivity.class);
				startActivity(intent_);
			}
		});
	}
	
	private void clearCache(){
		try {
			// Deletes all WebStorage data; any exception is only printed.
			WebStorage webStorage = WebStorage.getInstance(); 
			webStorage.deleteAllData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		clearCache();
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    if (keyCode == KeyEvent.KEYCODE_BACK) { 
            finish();
            // The transition override is applied right after finish() so the closing uses the
            // slide animations.
            overridePendingTransition(R.anim.in_from_left_translate,
            R.anim.out_from_right_translate); 
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
}
