/*
 * Resolves a title bar's title text, back image, two buttons and a line icon from the activity's
 * layout by id and exposes them as public fields; build it after the content view is set.
 */
package com.zenberio.ui.widget;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberio.R;

public class TopHeader {
	public TextView titleTV;
	public Button rightBtn;
	public Button orderBtn; 
	public ImageView leftBtn;
	public ImageView lineIcon;
	
	public TopHeader(final Activity act) {
		titleTV = (TextView) act.findViewById(R.id.title);
		leftBtn = (ImageView) act.findViewById(R.id.back);
		rightBtn = (Button) act.findViewById(R.id.more);
		orderBtn = (Button) act.findViewById(R.id.order);
		lineIcon = (ImageView) act.findViewById(R.id.line_icon);
	}
}
