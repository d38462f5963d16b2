/*
 * Stand-in for the Alipay secure-pay helper (part of the Alipay SDK), which cannot be had here:
 * the check that the secure-pay plugin is installed. The stand-in plugin is always present.
 */
package com.android.AlixPay;

import android.content.Context;

public class MobileSecurePayHelper {

	private Context mContext;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	public boolean detectMobile_sp() {
		return true;
	}
}
