/*
 * Collects the views of a header bar with a centre title, left and right title text, one left
 * image button and three right image buttons, each resolved by id from the activity when
 * constructed.
 */
package com.zenberio.ui.widget;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenberio.R;

public class SkillHeader {
	public TextView titleTV;// 中间标题
	public TextView leftTitleTv;// 左边标题
	public TextView rightTitleTv;// 右边标题
	public ImageView leftBtn;
	public ImageView rightBtn1;
	public ImageView rightBtn2;
	public ImageView rightBtn3;
	public LinearLayout titleLayout;
	
	/**
	 * Needs the activity's content view already set; any id not in that layout yields a null
	 * field.
	 */
	public SkillHeader(final Activity act) {
		titleTV = (TextView) act.findViewById(R.id.sheader_title);
		leftBtn = (ImageView) act.findViewById(R.id.sheader_left);
		rightBtn1 = (ImageView) act.findViewById(R.id.sheader_right);
		rightBtn2 = (ImageView) act.findViewById(R.id.sheader_right2);
		rightBtn3 = (ImageView) act.findViewById(R.id.sheader_right3);
		titleLayout = (LinearLayout) act.findViewById(R.id.title_layout);
		rightTitleTv = (TextView) act.findViewById(R.id.right_title);
		leftTitleTv = (TextView) act.findViewById(R.id.left_title);
	}
}
