/*
 * Shows the user agreement under a header whose only action, the back button, finishes the
 * activity.
 */
package com.zenberio.activity;

import android.os.Bundle;
import android.view.View;

import com.zenberio.R;
import com.zenberio.ui.widget.SkillHeader;

/** 用户协议 */
public class UserExplainActivity extends BaseActivity {
	private SkillHeader header;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_explain_layout);
		
		header = new SkillHeader(this);
		header.leftBtn.setImageResource(R.drawable.ima_16);
		header.leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.titleTV.setText("用户协议");
		// The header's three right buttons are hidden, so back is its only control.
		header.rightBtn1.setVisibility(View.GONE);
		header.rightBtn2.setVisibility(View.GONE);
		header.rightBtn3.setVisibility(View.GONE);
	}
}
