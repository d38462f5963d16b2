/*
 * Shows a help screen whose header back button closes the activity and whose three rows each open
 * WebViewActivity on a different page. One shared click listener dispatches on the clicked view's
 * id, so every registered view goes through the same switch. The options-menu callbacks return
 * true without adding any items.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.ui.widget.HeaderView;

public class MyhelpActivity extends BaseActivity {
	private HeaderView header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);
		init();
	}

	private void init() {
		header = new HeaderView(this);
		header.titleTV.setText("帮助");
		// The left button must carry the id header_left_btn for the finish() case in the switch to
		// match it.
		header.leftBtn.setOnClickListener(moreListener);
		// INVISIBLE hides the right button but keeps its layout space.
		header.rightBtn.setVisibility(View.INVISIBLE);
		findViewById(R.id.more_trans).setOnClickListener(moreListener);
		findViewById(R.id.more_safe).setOnClickListener(moreListener);
		findViewById(R.id.more_about).setOnClickListener(moreListener);

	}

	/**
	 * Logs each touch the activity receives, then keeps the default handling.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		DLog.d(this.getClass().getSimpleName(), "event");
		return super.onTouchEvent(event);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	/**
	 * The field initializer runs at construction, before onCreate, so the listener already exists
	 * when init() registers it.
	 */
	private View.OnClickListener moreListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A view id with no matching case is ignored.
			switch (v.getId()) {
			case R.id.header_left_btn:
				finish();
				break;
			case R.id.more_trans:
				// The page URL and header title go under the "url" and "title" extras. The three
				// cases differ only in the no query value and the title.
				Intent intent = new Intent();
				String url = "http://app.skillmarket.example/more.php?no=4";
				intent.putExtra("url", url);
				intent.putExtra("title", "卖家流程");
				intent.setClass(MyhelpActivity.this, WebViewActivity.class);
				startActivity(intent);
				break;
			case R.id.more_safe:
				Intent intent1 = new Intent();
				String url1 = "http://app.skillmarket.example/more.php?no=5";
				intent1.putExtra("url", url1);
				intent1.putExtra("title", "买家流程");
				intent1.setClass(MyhelpActivity.this, WebViewActivity.class);
				startActivity(intent1);
				break;
			case R.id.more_about:
				Intent intent2 = new Intent();
				String url2 = "http://app.skillmarket.example/more.php?no=3";
				intent2.putExtra("url", url2);
				intent2.putExtra("title", "关于我们");
				intent2.setClass(MyhelpActivity.this, WebViewActivity.class);
				startActivity(intent2);
				break;
			}
		}
	};
}
