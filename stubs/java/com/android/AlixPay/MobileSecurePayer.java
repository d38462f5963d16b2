/*
 * Stand-in for the Alipay secure-payer (part of the Alipay SDK), which cannot be had here.
 * This is billing: nothing is paid here, so pay() answers unpaid. It accepts the order and then
 * posts to the given handler a message with the given what and, as obj, a result string whose
 * status is not the success one (9000). Only a test may set PAID_FOR_TEST to get a paid answer.
 */
package com.android.AlixPay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	/** For tests only: true makes pay() answer paid. */
	public static boolean PAID_FOR_TEST = false;

	public boolean pay(String strOrderInfo, Handler callback, int myWhat, Activity activity) {
		String result;
		if (PAID_FOR_TEST) {
			result = "resultStatus={9000};memo={};result={" + strOrderInfo + "}";
		} else {
			result = "resultStatus={4000};memo={未支付};result={}";
		}
		callback.obtainMessage(myWhat, result).sendToTarget();
		return true;
	}
}
