/*
 * Looks up the header views of an activity's current layout once, in the constructor, and exposes
 * them as public fields so screens can set titles, icons, listeners and the online-state indicator
 * directly.
 */
package com.zenberio.ui.widget;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenberio.R;

public class MineHeader {
	public TextView titleTV;// 中间标题
	public ImageView leftTV;
	public ImageView  rightTV;
	public Button leftBtn;
	public LinearLayout titleLayout;
	public ImageView onLineStateIv;//在线状态
	public ImageView onlineStateArrowIv;//在线状态的箭头
	
	/**
	 * Call only after the activity's content view is set; a view id missing from that layout
	 * leaves its field null.
	 */
	public MineHeader(final Activity act) {
		titleTV = (TextView) act.findViewById(R.id.mine_title);
		leftTV = (ImageView) act.findViewById(R.id.mine_left);
		rightTV = (ImageView) act.findViewById(R.id.mine_right);
		leftBtn = (Button) act.findViewById(R.id.header_left_btn);
		titleLayout = (LinearLayout) act.findViewById(R.id.title_layout);
		onLineStateIv =  (ImageView) act.findViewById(R.id.online_state_iv);
		onlineStateArrowIv=  (ImageView) act.findViewById(R.id.online_state_arrow_iv);
		
	}
}
