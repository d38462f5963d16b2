/*
 * Handles push SDK broadcasts that carry an integer action code in their extras. A payload
 * broadcast is parsed into a PushNews. Depending on its type it becomes a status-bar notification,
 * or, when a user is logged in, it is stored as a chat message through MessageDBControl. A client
 * ID broadcast stores the ID in Constant and announces it with two app broadcasts, and a feedback
 * broadcast is only logged. notifyMessage builds every notification, and its notifyID serves as
 * the notification ID, as the PendingIntent request code, and as the "message" extra read by
 * MainContainerActivity.
 */
package com.zenberio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.activity.MainContainerActivity;
import com.zenberio.analysis.MessageAnalysis;
import com.zenberio.base.Constant;
import com.zenberio.bean.MessageBean;
import com.zenberio.bean.PushNews;
import com.zenberio.service.message.MessageDBControl;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.HTimeUtils;

public class ZenberioMsgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("hiyiqimsg", "onReceive() action=" + bundle.getInt("action"));

		// getInt returns 0 when the "action" extra is missing, so such broadcasts fall through to
		// default and do nothing.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {
				// The bytes are decoded with the platform default charset.
				String data = new String(payload);
				PushNews msg = MessageAnalysis.json2PushMessage(data);
				// Types 4, 5 and any unknown type all use notification ID 1715, so each one
				// replaces the previous one if it is still shown.
				switch (msg.type) {
				case 0:
					// Type 0 notifies only when alert is non-empty, and it then also sends the
					// new-message broadcast with 1.
					if (!TextUtils.isEmpty(msg.alert)) {
						notifyMessage(context, "嗨一起", msg.title, msg.alert,
								1716, 0, "0");
						sendNewsBrocast(context, 1);
					}
					break;
				case 1: // 聊天消息
					// Chat messages are dropped when no user is logged in, that is, when userID is
					// 0 or below.
					if (Constant.userID > 0) {
						addPushMessage(context, msg);
					}
					break;
				case 2:
					notifyMessage(context, "嗨一起", msg.title, msg.alert,
							1718, msg.id, "0");
					break;
				case 3:
					notifyMessage(context, "嗨一起", msg.title, msg.alert,
							1719, 0, msg.date);
					break;
				case 4:
					notifyMessage(context, "嗨一起", msg.title, msg.alert,
							1715, 0, "0");
					break;
				case 5:
					notifyMessage(context, "嗨一起", msg.title, msg.alert,
							1715, 0, "0");
					break;
				default:
					notifyMessage(context, "嗨一起", msg.title, msg.alert,
							1715, 0, "0");
					break;
				}
				DLog.d("GexinSdkDemo", "Got Payload:" + data);
			}
			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			// The ID is stored before the two broadcasts go out, so their receivers can read
			// Constant.PUSH_CLIENTID.
			Constant.PUSH_CLIENTID = cid;
			context.sendBroadcast(new Intent("com.zenberio.broadcase.clientid"));
			context.sendBroadcast(new Intent("com.zenberio.broadcase.keeplogin"));
			DLog.d("getClientid", "clientID:" + cid);
			break;

		case 10006:
			String appid = bundle.getString("appid");
			String taskid = bundle.getString("taskid");
			String actionid = bundle.getString("actionid");
			String result = bundle.getString("result");
			long timestamp = bundle.getLong("timestamp");

			Log.d("GexinSdkDemo", "appid:" + appid);
			Log.d("GexinSdkDemo", "taskid:" + taskid);
			Log.d("GexinSdkDemo", "actionid:" + actionid);
			Log.d("GexinSdkDemo", "result:" + result);
			Log.d("GexinSdkDemo", "timestamp:" + timestamp);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds an unsent (isSend 0), new message bean from the push. Its content is the JSON that
	 * Message2Json makes from the message type, text and the x and y values.
	 */
	private void addPushMessage(final Context context, PushNews item) {
		MessageBean bean = new MessageBean();
		bean.userID = Constant.userID;
		bean.msgID = item.msgid;
		bean.fromUserID = (int) item.fromuserid;
		bean.dateTime = item.time;
		bean.msgLenght = 0;

		bean.content = MessageAnalysis.Message2Json(item.message.type,
				item.message.text, item.message.x, item.message.y);
		bean.setIsSend(0);
		bean.isNew = true;

		// The chat table update and the notification happen only when addReceiveMessage returns
		// false. The notification and broadcast are also skipped when the sender equals
		// Constant.fromUserID.
		if (!MessageDBControl.get().addReceiveMessage(bean)) {
			MessageDBControl.get().updateChatTable(bean, false, false);
			if (bean.fromUserID != Constant.fromUserID) {
				CommonUtils.getInstance().setNewsuserCount(context, 1);
				CommonUtils.getInstance().setNewsuserId(context,
						bean.fromUserID);
				notifyMessage(context, "嗨一起", "新消息", "1人发来1条新信息",
						1717, 0, "0");
				sendNewsBrocast(context, 1);
			}
		}
	}

	/**
	 * 推送通知
	 * 
	 * @param mContext
	 * @param tickerText
	 * @param contentTitle
	 * @param contentText
	 * @param notifyID
	 */
	private void notifyMessage(Context mContext, String tickerText,
			String contentTitle, String contentText, int notifyID, long id,
			String date) {
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = null;
		notification = new Notification();
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 点击此Notification后进入的Activity
		Intent intent = new Intent(mContext, MainContainerActivity.class);
		intent.putExtra("message", notifyID);       
		// Extras depend on the ID. 1716 also saves the text with the current Unix time, 1718 adds
		// "id", 1719 adds "date", and 1715 and 1717 add nothing more.
		if (notifyID == 1716) {
			CommonUtils.getInstance().saveOrderText(mContext, contentText,
					HTimeUtils.getUnixTimestamp());
		} else if (notifyID == 1717) {
		} else if (notifyID == 1718) {
			intent.putExtra("id", id);
		} else if (notifyID == 1719) {
			intent.putExtra("date", date);
		}
		// Using notifyID as the request code keeps one PendingIntent per ID. FLAG_UPDATE_CURRENT
		// swaps in the new extras, and FLAG_ONE_SHOT lets the intent fire only once.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext,
				notifyID, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		notification.icon = R.drawable.messagehiyiqi;

		// Sound is assigned with = and vibration is added with |=, so with sound off the defaults
		// hold vibration alone. The pattern waits 0 ms, vibrates 100, pauses 200, then vibrates
		// 300.
		if (CommonUtils.getInstance().getMegStatus(mContext, "meg_sound")) {
			notification.defaults = Notification.DEFAULT_SOUND;
		}
		if (CommonUtils.getInstance().getMegStatus(mContext, "meg_shake")) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			long[] vibrate = { 0, 100, 200, 300 };
			notification.vibrate = vibrate;
		}
		notification.tickerText = tickerText;
		notification.setLatestEventInfo(mContext, contentTitle, contentText,
				contentIntent);
		// Posting again with the same notifyID replaces the notification already shown under that
		// ID.
		notificationManager.notify(notifyID, notification);
	}

	/**
	 * 推送消息广播
	 */
	public void sendNewsBrocast(Context context, int notifyid) {
		// Receivers read the int extra "message"; every caller in this class passes 1.
		Intent registerIntent = new Intent("com.zenberio.broadcase.newmessage");
		Bundle b = new Bundle();
		b.putInt("message", notifyid);
		registerIntent.putExtras(b);
		context.sendBroadcast(registerIntent);
	}
}
