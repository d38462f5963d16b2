package com.zenberio.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenberio.R;

/**
 * 加载中的提示框
 */
public class Indicator extends Dialog {

	private TextView	messageTv;

	public Indicator(Context context) {
		this(context, R.style.indicator_dialog);
	}

	public Indicator(Context context, int theme) {
		super(context, theme);
		// Inflated with a null root, so layout_* attributes on the layout's root are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		messageTv = (TextView) view.findViewById(R.id.indicator_message);
		setContentView(view);
	}

	/**
	 * 设置提示文字
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		messageTv.setText(message);
	}

	/**
	 * 显示中更新进度文字，如"已缓冲 50%"
	 * 
	 * @param message
	 */
	public void setProgressMessage(String message) {
		// Writes the same TextView as setMessage, so the last call wins.
		messageTv.setText(message);
	}
}
