package com.zenberio.ui.widget;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberio.R;

/**
 * Holds the views of the common header (layout header, included by the activity's layout); fields
 * whose id is absent from that layout stay null.
 */
public class HeaderView {
	/**
	 * Any of these fields may be null, so check before use.
	 */
	public ImageView leftBtn;// 左边返回
	public TextView titleTV;// 中间标题
	public ImageView titleImage;// 标题图片
	public TextView changeCityTV;// 切换城市
	public ImageView rightBtn;// 右边按钮
	public ImageView jubao;// 举报

	/**
	 * Call after the activity has set its content view, or every field is null.
	 */
	public HeaderView(final Activity act) {
		// Each lookup searches the activity's content view. An id on a view of another type makes
		// its cast throw ClassCastException.
		leftBtn = (ImageView) act.findViewById(R.id.header_left_btn);
		titleTV = (TextView) act.findViewById(R.id.header_title);
		titleImage = (ImageView) act.findViewById(R.id.header_title_iv);
		changeCityTV = (TextView) act.findViewById(R.id.header_change_city_tv);
		rightBtn = (ImageView) act.findViewById(R.id.header_right_btn);
		jubao = (ImageView) act.findViewById(R.id.ima_jubao);
	}
}
