/*
 * A screen with two entries: the request layout opens RequestTabActivity and the dynamic layout
 * opens DynamicSpaceActivity.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zenberio.R;

public class DiscoveryActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout requestLayout;
	private LinearLayout dynamicLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discovery_layout);
		initView();
	}
	
	private void initView(){
		dynamicLayout = ((LinearLayout) findViewById(R.id.dynamic_lay));
		requestLayout = ((LinearLayout) findViewById(R.id.request_lay));
		dynamicLayout.setOnClickListener(this);
		requestLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One intent is built per click and only gets a target for the two handled ids; any other
		// view does nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.request_lay:
			intent.setClass(this, RequestTabActivity.class);
			startActivity(intent);
			break;
			
		case R.id.dynamic_lay:
			intent.setClass(this, DynamicSpaceActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	// Key events are not dispatched by this activity
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Because super is never called, the activity's own key handling is skipped.
        return false;
    }

}
