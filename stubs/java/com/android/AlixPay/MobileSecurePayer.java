/*
 * Stand-in for the Alipay secure-payer (part of the Alipay SDK), which cannot be had here.
 * This is billing: nothing is paid here, so pay() answers unpaid. It accepts the order and then
 * posts to the given handler a message with the given what and, as obj, a result string whose
 * status is not the success one (9000). Only a test may set PAID_FOR_TEST to get a paid answer;
 * Alipay then first reports the paid order, as it was handed over, to the order's notify_url.
 */
package com.android.AlixPay;

import android.app.Activity;
import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MobileSecurePayer {

	/** For tests only: true makes pay() answer paid. */
	public static boolean PAID_FOR_TEST = false;

	public boolean pay(final String strOrderInfo, final Handler callback, final int myWhat, Activity activity) {
		if (!PAID_FOR_TEST) {
			callback.obtainMessage(myWhat, "resultStatus={4000};memo={未支付};result={}").sendToTarget();
			return true;
		}
		new Thread() {
			public void run() {
				notifySeller(strOrderInfo);
				callback.obtainMessage(myWhat, "resultStatus={9000};memo={};result={" + strOrderInfo + "}")
						.sendToTarget();
			}
		}.start();
		return true;
	}

	/** Alipay's notice to the seller: POSTs the paid order string to its notify_url="...". */
	private static void notifySeller(String strOrderInfo) {
		String key = "notify_url=\"";
		int start = strOrderInfo.indexOf(key);
		if (start < 0) {
			return;
		}
		start += key.length();
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(strOrderInfo.substring(start,
					strOrderInfo.indexOf('"', start))).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(strOrderInfo.getBytes(StandardCharsets.UTF_8));
			}
			c.getResponseCode();
			c.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
