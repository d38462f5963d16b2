package com.android.AlixPay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.util.DLog;

/**
 * 支付宝支付的公共方法：日志、提示对话框、进度条
 */
public class BaseHelper {

	/**
	 * Logging goes through DLog, so nothing is written when DLog.DEBUG is false.
	 */
	public static void log(String tag, String info) {
		DLog.i(tag, info);
	}

	/**
	 * 显示一个只有“确定”按钮的提示对话框
	 */
	public static void showDialog(Activity context, String strTitle, String strText, int icon) {
		AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
		tDialog.setIcon(icon);
		tDialog.setTitle(strTitle);
		tDialog.setMessage(strText);
		// A null listener still dismisses the dialog when the button is pressed.
		tDialog.setPositiveButton("确定", null);
		tDialog.show();
	}

	/**
	 * 显示进度条，返回它以便关闭
	 */
	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		// The caller keeps the returned dialog and must dismiss it.
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}
}
