/*
 * Popup menu with two choices that writes the chosen label into the TextView supplied by the
 * caller and then closes itself.
 */
package com.zenberio.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenberio.R;

public class PupWindow extends PopupWindow implements View.OnClickListener {
	private Context context;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private TextView textView;
	private View mMenuView;

	@SuppressWarnings("deprecation")
	public PupWindow(Context context, TextView textView) {
		super(context);
		this.context = context;
		this.textView = textView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pupwindow, null);

		layout1 = (LinearLayout) mMenuView.findViewById(R.id.layout1);
		layout2 = (LinearLayout) mMenuView.findViewById(R.id.layout2);
		
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);

		setContentView(mMenuView);
		setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xFFFFFF);
		setBackgroundDrawable(dw);
		// A tap outside the popup closes it without choosing an option, which leaves the TextView
		// unchanged.
		setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout1:
			// The label is set before dismiss, so the caller's TextView already shows the choice
			// when the popup closes.
			textView.setText("技能");
			dismiss();
			break;
		case R.id.layout2:
			textView.setText("用户");
			dismiss();
			break;
		default:
			break;
		}

	}

}
