/*
 * Watches incoming calls from one fixed number and times the answered ones for a call-waiting
 * feature. Only the first broadcast that is not an outgoing call registers the PhoneStateListener,
 * and a static flag guards this, so one listener is registered per process. The listener records
 * the ringing number, marks the call as answered when it goes off-hook, and at idle broadcasts
 * either an upload of the call duration or a close of call waiting. The ringing number and the
 * answered flag live on the receiver instance that registered the listener.
 */
package com.zenberio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zenberio.activity.ApplicationEx;

/**
 * 呼入电话监听，用于电话等待功能
 */
public class IncomeTelegramReceiver extends BroadcastReceiver {
	private boolean isFirst = false;
	private String phoneNumber = "";
	private static boolean sListening = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			// 如果是来电
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (!sListening) {
				sListening = true;
				tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
			}
		}
	}

	PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:// 手机无动静时
				// Idle after an off-hook from this number (isFirst true) means an answered call
				// has ended: the duration is stored and the upload action is broadcast. Idle
				// without that flag broadcasts the close action instead.
				if (phoneNumber.equals("02000000000")) {
					if (isFirst) {
						isFirst = false;
						ApplicationEx.callDuration = getDuration((long) (System
								.currentTimeMillis() / 1000));
						Intent intent = new Intent();
						intent.setAction("com.action.uploadCallDuration");
						ApplicationEx.getInstance().sendBroadcast(intent);
					} else {
						Intent intent = new Intent();
						intent.setAction("com.action.closeCallWaiting");
						ApplicationEx.getInstance().sendBroadcast(intent);
					}
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:// 手机摘机时
				if (phoneNumber.equals("02000000000")) {
					isFirst = true;
					// Start time is kept in whole seconds so that getDuration can subtract it from
					// the end time.
					ApplicationEx.callStartTime = (long) (System
							.currentTimeMillis() / 1000);
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:// 手机来电响铃
				// The number is kept until the next ringing event, and later idle and off-hook
				// events compare against it.
				phoneNumber = incomingNumber;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取通话时长
	 * 
	 * @param callEndTime
	 * @return
	 */
	private int getDuration(long callEndTime) {
		// 通话时长
		int duration = (int) (callEndTime - ApplicationEx.callStartTime);
		// Whole seconds between the two timestamps: a start of 1000 and an end of 1065 give 65.
		return duration;

	}
}
