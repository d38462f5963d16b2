/*
 * Runs the client's message polling loop and exposes message storage to binder clients.
 * startMessageService seeds the highest stored message id and calls getMessage, which runs one
 * request on a shared single-thread executor. Its onPostExecute updates the cached id, notifies
 * and broadcasts when new messages arrived, and posts MESSAGE_GET to cusHandler, whose handler
 * calls getMessage again. isServiceStop, mMessageTask and mMaxMsgID are the state this loop
 * shares; the storage methods pass straight through to MessageDBControl.
 */
package com.zenberio.service.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.activity.MainContainerActivity;
import com.zenberio.base.Constant;
import com.zenberio.bean.ChatItemBean;
import com.zenberio.bean.MessageBean;
import com.zenberio.bean.MessageCount;
import com.zenberio.bean.MessageData;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.processcomp.BlackProcess;
import com.zenberio.utils.APNSet;
import com.zenberio.utils.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class MessageManager extends Binder implements ImessageMutual {

	private Context mContext = null;
	/**
	 * Highest message id known to the client, sent with every poll and replaced by each response;
	 * 0 makes the handler re-read it from the database before polling.
	 */
	private long mMaxMsgID = 0;
	/**
	 * Seconds between polls; the delay is interval*1000, so the default 5 gives 5000 ms.
	 */
	private int interval = 5;
	private int app_state = 2;
	private MessageDBControl msgDBControl = null;
	/**
	 * True until startMessageService runs; the handler polls only while it is false.
	 */
	private boolean isServiceStop = true;
	private static final int MESSAGE_GET = 1717;
	private CancelFrameworkService<Object, Void, MessageData> mMessageTask = null;
	/**
	 * Static with one thread: poll and count tasks of every instance run one at a time in submit
	 * order, and BlackProcess is given the same executor.
	 */
	private static final Executor mMessageExecutor = Executors.newFixedThreadPool(1);
	private BlackDBControl blackDBControl = null;
	
	public MessageManager(Context context) {
		mContext = context;
		msgDBControl = MessageDBControl.get();
		msgDBControl.initDB(context);
		blackDBControl = BlackDBControl.get();
		blackDBControl.initDB(context);
		isServiceStop = true;
	}
	/** 获取黑名单并缓存到Constant.theblacklist */
	private  void Getblacklist(){
		// On success the cached list is swapped for the new ids; on failure it is left as it was.
		new BlackProcess(mContext, mMessageExecutor, blackDBControl,new BlackProcess.GetBlackProcessListener() {
			@Override
			public void GetBlackProcessSuccess(List<Integer> BlackIDlist) {
				if (Constant.theblacklist == null) {
					Constant.theblacklist = new ArrayList<Integer>();
				} else {
					Constant.theblacklist.clear();
				}
				Constant.theblacklist.addAll(BlackIDlist);
			}
			@Override
			public void GetBlackProcessFailure() {
			}
		}).startgetblacklist(Constant.userID);
	}
	/** 发送消息条数广播 */
	public void sendNewsnumberBrocast(int message){
		// Nothing is sent when there is no context; receivers read the count from the int extra
		// named message.
		if (mContext != null) {
			Intent intent=new Intent("com.zenberio.broadcase.newmessage");
			Bundle bundle =new Bundle();
			bundle.putInt("message", message);
			intent.putExtras(bundle);
			mContext.sendBroadcast(intent);
		}
	}
	@Override
	public void getNewmsgCount(){
		// One-off count request using command 20 and the cached mMaxMsgID; it runs on the shared
		// executor and does not touch the polling loop.
		getMessageCount((short)20, 100L, Constant.userID, 0l, 1, mMaxMsgID);
	}
	/**
	 * Removing queued MESSAGE_GET stops the loop between polls, and a task that is already
	 * running is cancelled so it posts no further MESSAGE_GET.
	 */
	@Override
	public void stopMessageService() {
		isServiceStop = true;
		cusHandler.removeMessages(MESSAGE_GET);
		if (mMessageTask != null) {
			mMessageTask.cancel();
			mMessageTask = null;
		}
	}
	@Override
	public void startMessageService() {
		// Returning here when already running keeps a second call from starting a second poll
		// loop.
		if (isServiceStop) {
			isServiceStop = false;
		} else {
			return;
		}
		// With no user id yet, the last one is restored and the blacklist fetch is skipped; the
		// blacklist is fetched only when a user id was already set.
		if(Constant.userID ==0){
			Constant.userID = CommonUtils.getInstance().getLastedUserID(mContext);
		}else {
			Getblacklist();
		}
		mMaxMsgID = queryMaxMessageId();
		getMessage((short) 1, 100L, Constant.userID, 0l, app_state, mMaxMsgID);
	}

	@Override
	public void setCurrentInterval(int val) {
		interval = val;
	}
	@Override
	public void setUserState(int state) {
		app_state = state;
	}
	public long queryMaxMessageId() {
		return msgDBControl.queryMaxMessageId();
	}
	/**使用缓存不用每次都查库*/
	public long getMaxMessageId() {
		return mMaxMsgID;
	}

	private void notifyMessage(final String tickerText, final String contentTitle, final String contentText) {
		String servicename = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(servicename);
		Notification notification = new Notification();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		Intent intent = new Intent(mContext, MainContainerActivity.class);
			intent.putExtra("message", MESSAGE_GET);
			
		// A fixed request code with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes
		// its extras on each notification.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, R.string.app_name, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		notification.icon = R.drawable.messagehiyiqi;
		// Sound is assigned and vibration ORed in, so with both settings on, defaults holds
		// DEFAULT_SOUND|DEFAULT_VIBRATE, and with only shake it holds DEFAULT_VIBRATE.
		if(CommonUtils.getInstance().getMegStatus(mContext, "meg_sound")){
			notification.defaults = Notification.DEFAULT_SOUND;
		}
		if(CommonUtils.getInstance().getMegStatus(mContext, "meg_shake")){
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			// Pattern in ms: wait 0, vibrate 100, pause 200, vibrate 300.
			long[] vibrate = {0,100,200,300};
			notification.vibrate = vibrate;
		}
		notification.tickerText = tickerText;
		notification.setLatestEventInfo(mContext, contentTitle, contentText, contentIntent);
		// Posting under the fixed id MESSAGE_GET replaces any earlier new-message notification
		// instead of stacking another.
		mNotificationManager.notify(MESSAGE_GET, notification);
	}
	@Override
	public void dismissNotify() {
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification posted by notifyMessage, then id 1716 as well.
		mNotificationManager.cancel(MESSAGE_GET);
		mNotificationManager.cancel(1716);
	}
	@Override
	public boolean addChatMessage(ChatItemBean message){
		return msgDBControl.addChatMessage(message);
	}
	@Override
	public boolean addMessage(MessageBean message){
		return msgDBControl.addMessage(message);
	}
	@Override
	public boolean addReceiveMessage(MessageBean message){
		return msgDBControl.addReceiveMessage(message);
	}
	@Override
	public MessageBean addMessageforResult(MessageBean message){
		return msgDBControl.addMessageforResult(message);
	}
	@Override
	public boolean updateSendMessage(final long msgId,final int state){
		return msgDBControl.updateSendMessage(msgId,state);
	}
	
	@Override
	public List<MessageBean> queryMsgList(final int curUserId, final int msgUserId, final int limit, final long messageId){
		return msgDBControl.queryMsgList(curUserId, msgUserId, limit, messageId);
	}
	/**
	 * The int third argument selects the limit query; the long overload below selects the sendTime
	 * query.
	 */
	@Override
	public List<MessageBean> getMessageList(final int mycurrentuserid, final int otheruserid, final int limit){
		return msgDBControl.queryMsgList(mycurrentuserid, otheruserid, limit);
	}
	@Override
	public List<MessageBean> getMessageList(final int curUserId,final int msgUserId, final long sendTime){
		return msgDBControl.queryMsgList(curUserId, msgUserId, sendTime);
	}
	@Override
	public boolean updateChatTable(MessageBean msgBean , boolean isMissed, boolean isAdd){
		return msgDBControl.updateChatTable(msgBean, isMissed, isAdd);
	}
	@Override
	public MessageBean getLastedMessage(int userId, int msgUserId) {
		return msgDBControl.queryLastedMessage(userId, msgUserId);
	}
	@Override
	public boolean deleteMessage(int userId, int msgUserId) {
		return msgDBControl.deleteMessage(userId, msgUserId);
	}
	@Override
	public boolean deleteChatMessage(int userId ,int fromUserId) {
		return msgDBControl.delChatmsgFromUserID(userId, fromUserId);
	}
	@Override
	public boolean updateMessage(MessageBean msgBean) {
		return msgDBControl.updateMessage(msgBean);
	}
	@Override
	public boolean deleteMessage(long messageId) {
		return msgDBControl.deleteMessageFromId(messageId);
	}
	/**
	 * Any task still in flight is cancelled first. Its onCancelled reschedules the next poll only
	 * while it is still the current task.
	 */
	@Override
	public void getMessage(final short commandId, final long current_version_code,final int user_id, final long device_code, 
			final int client_state, final long maxMessageID){
		// The field is nulled before the new task is stored, so the old task's onCancelled sees a
		// different current task and posts no extra MESSAGE_GET.
		if (mMessageTask != null) {
			mMessageTask.cancel();
			mMessageTask = null;
		}
		// Polling needs both a network and a positive user id; otherwise no request is made and
		// the next try comes after 60000 ms, one minute.
		if(APNSet.isNetworkAvailable(mContext) && Constant.userID>0){
			mMessageTask = new CancelFrameworkService<Object, Void, MessageData>() {
				@Override
				protected MessageData doInBackground(Object... params) {
					// Arguments arrive boxed in the order given to executeOnExecutor, so these
					// casts must match it: command, version code, user id, device code, client
					// state, max id.
					short commandId = (Short) params[0];
					long current_version_code = (Long) params[1];
					int user_id = (Integer) params[2];
					long device_code = (Long) params[3];
					int client_state = (Integer) params[4];
					long maxMessageID = (Long) params[5];
					MessageData Messagedate = null;
					// Any exception leaves the result null, which onPostExecute treats as no data
					// while still scheduling the next poll.
					try {
						createPublicPlatformService();
						Messagedate = mPublicPlatformService.getMessage(commandId, current_version_code, user_id, device_code, client_state,maxMessageID);
					} catch (Exception e) {
						e.printStackTrace();
					} 
					return Messagedate;			
				}
				@Override
				protected void onPostExecute(MessageData result) {
					super.onPostExecute(result);
					if (result != null) {
						// The interval is set to 5 whatever the server sent, so after a response
						// the next poll waits 5*1000 = 5000 ms.
						result.interval = 5;
						setCurrentInterval(result.interval);
						mMaxMsgID = result.maxMessageID;
						// Sender count and sender id are saved through CommonUtils before the
						// notification and broadcast, and all of it happens only when newMsgcount
						// is positive.
						if (result.newMsgcount > 0) {
							CommonUtils.getInstance().setNewsuserCount(mContext, result.userCount);
							CommonUtils.getInstance().setNewsuserId(mContext, result.fromUserID);
							notifyMessage("嗨一起", "新消息", result.userCount+ "人发来" +result.newMsgcount+"条新信息");
							sendNewsnumberBrocast(result.newMsgcount);
						}
					}
					// Runs for null results as well, so a failed request still keeps the loop
					// going.
					cusHandler.sendEmptyMessageDelayed(MESSAGE_GET, interval*1000);
				}
				@Override
				protected void onCancelled() {
					super.onCancelled();
					if (mMessageTask == this) {
						cusHandler.sendEmptyMessageDelayed(MESSAGE_GET, interval*1000);
					}
				}
			};
			// The command passed is the literal 1, so that is what doInBackground reads as
			// commandId.
			mMessageTask.executeOnExecutor(mMessageExecutor, (short) 1, current_version_code,user_id, device_code, client_state,maxMessageID);
		}else{
			cusHandler.sendEmptyMessageDelayed(MESSAGE_GET, 60000);
		}
	}
	@Override
	public void getMessageCount(final short commandid, final long md5ecode, final int userid, final long orderId,
			 final int stateCode, final long lastedmessageid) {
		// The task is not stored, so stopMessageService cannot cancel it, and it schedules no
		// further request.
		new CancelFrameworkService<Object, Void, MessageCount>() {
			@Override
			protected MessageCount doInBackground(Object... params) {
				short commandId = (Short) params[0];
				long current_version_code = (Long) params[1];
				int user_id = (Integer) params[2];
				long device_code = (Long) params[3];
				int client_state = (Integer) params[4];
				long maxMessageID = (Long) params[5];
				MessageCount messagecount = null;
				try {
					createPublicPlatformService();
					messagecount = mPublicPlatformService.getMessageCount(commandId, current_version_code, user_id, device_code, client_state,maxMessageID);
				} catch (CancellationException e2) {
					e2.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (HiypPlatformException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return messagecount;
			}
			@Override
			protected void onPostExecute(MessageCount result) {
				super.onPostExecute(result);
				if (result != null) {
					result.interval = 5;
					setCurrentInterval(result.interval);
					if (result.totalCount > 0) {
						sendNewsnumberBrocast(result.totalCount);
					}
				}
			}
		}.executeOnExecutor(mMessageExecutor, (short) 20, md5ecode,userid, orderId, stateCode, lastedmessageid);
	}
	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread building
	 * MessageManager; that thread needs one, such as the main thread.
	 */
	private final Handler cusHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MESSAGE_GET:
					if (!isServiceStop) {
						if(Constant.userID ==0){
							Constant.userID = CommonUtils.getInstance().getLastedUserID(mContext);
						}
						// A 0 id means none is cached yet, so the database is read again before
						// polling.
						if(mMaxMsgID ==0){
							mMaxMsgID = queryMaxMessageId();
						}
						getMessage((short)1, 100L, Constant.userID, 0l, app_state, mMaxMsgID);
					}else{
						DLog.d("service", "stop getmessage");
					}
				break;
			}
		}
	};
	
	@Override
	public boolean updateMessgeIsRead(long messageId,int status){
		return msgDBControl.updateMessageIsRead(messageId, status);
	}

}
