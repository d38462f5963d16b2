/*
 * Small popup with two tappable rows: tapping one reports 1 or 2 to PupWindowCallBack.selectFun
 * and closes the popup, and a touch outside it also closes it.
 */
package com.zenberio.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zenberio.R;

public class ChatPupWindow extends PopupWindow implements  View.OnClickListener {
	private View mMenuView;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private PupWindowCallBack mCallBack;
	private Context context;
	public ChatPupWindow(Context context,PupWindowCallBack callBack) {
		super(context);
		this.context =context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.chat_pupwindow, null);
		layout1 = (LinearLayout) mMenuView.findViewById(R.id.layout1);
		layout2 = (LinearLayout) mMenuView.findViewById(R.id.layout2);
		mCallBack = callBack;
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00FFFFFF);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 点击窗体外部时关闭弹出框
		this.setOutsideTouchable(true);

	}

	

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.layout1:
			// layout1 reports 1 and layout2 reports 2, and the callback runs before the popup is
			// dismissed.
			mCallBack.selectFun(1);
			dismiss();
			break;
		case R.id.layout2:
			mCallBack.selectFun(2);
			dismiss();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Implemented by the caller and receives 1 or 2 for the tapped row.
	 */
	interface PupWindowCallBack{
		public void selectFun(int index);
	}
}
