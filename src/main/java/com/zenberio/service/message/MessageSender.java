/*
 * Queues outgoing chat messages and sends them one at a time in the background, reporting each
 * outcome to a listener that can be swapped at any time. pushQueue adds MessageBeans, and
 * executeSend starts a loop: the main-thread handler takes the queue head and calls
 * sendChatMessage, whose background task runs on a single-thread executor. The task's completion
 * callbacks update the stored message state, notify the listener and post the handler message
 * again. The head is removed after a success with a matching id, or once the shared failure
 * counter passes two. When the queue is empty, the handler clears mSendState so a later
 * executeSend can restart the loop.
 */
package com.zenberio.service.message;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.base.Constant;
import com.zenberio.bean.MessageBean;
import com.zenberio.bean.MessageData;
import com.zenberio.netaffair.exception.HiypPlatformException;

import java.io.IOException;
import java.util.LinkedList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 
 * 类MessageSender.java的实现描述：消息发送，不是框架服务
 * 
 */
@SuppressLint("HandlerLeak")
public class MessageSender {
    /** 进度为成功 **/
    public static final int PROGRESS_SUCCESS = 100;

    /** 进度为失败 **/
    public static final int PROGRESS_FAIL = 0;

    /** 进度为重发 **/
    public static final int FAil_RETIME = 2;

    /** 发送消息的handler标识 **/
    private static final int SEND_MSG_ACTION = 0x16;

    /** 发送类 **/
    private static MessageSender mSender;

    /** 发送执行器 **/
    private static final Executor mSendExecutor = Executors.newFixedThreadPool(1);

    /** 发送信息队列 **/
    private LinkedList<MessageBean> mSendList;

    /** 发送结果接口实现 **/
    private OnSendResultListener mExterSendlistener;

    /** 发送状态(是否在调用接口) **/
    private boolean mSendState;

    /** 发送失败达到3次后清除该条消息 **/
    private int failTimes;

    /** 发送反馈 **/
    private OnSendResultListener mSendListener;

    static {
        // Created eagerly in the static initializer so getInstance never returns null; the public
        // constructor still allows other instances, each with its own queue and counter.
        mSender = new MessageSender();
    }

    public static MessageSender getInstance() {
        return mSender;
    }

    public MessageSender() {
        mSendList = new LinkedList<MessageBean>();
        mExterSendlistener = null;
        mSendState = false;
        failTimes = 0;
        // The internal listener looks up mExterSendlistener at call time, so setSendResultListener
        // or onStop can replace or drop the receiver while a send is in flight.
        mSendListener = new OnSendResultListener() {

            @Override
            public void onfleshAdapter() {
                if (null != mExterSendlistener) {
                    mExterSendlistener.onfleshAdapter();
                }
            }

            @Override
            public void onSendState(long messageid, int state, int progress) {
                if (null != mExterSendlistener) {
                    mExterSendlistener.onSendState(messageid, state, progress);
                }
            }
        };
    }

    /**
     * 
     * 方法描述：设置发送结果接口
     * 
     * @param listener 发送监听接口
     * @return void 返回值
     */
    public void setSendResultListener(OnSendResultListener listener) {
        mExterSendlistener = listener;
    }

    /**
     * 
     * 方法描述：获取发送结果接口
     * 
     * @return OnSendResultListener 接口类
     */
    public OnSendResultListener getSendResultListener() {
        // Returns the internal forwarding listener, not the one given to setSendResultListener;
        // calls on it reach the current external listener or are dropped when none is set.
        return mSendListener;
    }

    /**
     * 
     * 方法描述：退出应用置空
     * 
     * @return void 返回值
     */
    public void onStop() {
        // Sends still run and their states are still stored, but no external callback fires until
        // a new listener is set.
        mExterSendlistener = null;
    }

    /**
     * 
     * 方法描述：插入消息队列
     * 
     * @param message 发送消息
     * @return void 返回值
     */
    public void pushQueue(MessageBean message) {
        // Appends to the tail with no duplicate check, so the same bean can be queued and sent
        // twice.
        mSendList.add(message);
    }

    /**
     * 
     * 方法描述：移除消息队列中相应的消息
     * 
     * @param message 发送消息
     * @return void 返回值
     */
    public void removeQueue(MessageBean message) {
        // remove(Object) drops the first element equal to message; the contains check makes a
        // message that is not queued a no-op.
        if (mSendList.contains(message)) {
            mSendList.remove(message);
        }
    }

    /**
     * 
     * 方法描述：清空消息队列
     * 
     * @return void 返回值
     */
    public void clearQueue() {
        mSendList.clear();
    }

    /**
     * 
     * 方法描述：启动消息发送
     * 
     * @return void 返回值
     */
    public void executeSend() {
        // 在false的情况下继续发送消息
        if (!mSendState) {
            // The flag is set before posting, so repeated calls before the loop ends post only one
            // start; only the handler clears it, and only when it finds the queue empty.
            mSendState = true;
            mSendHandler.sendEmptyMessage(SEND_MSG_ACTION);
        }
    }

    /**
     * 
     * 方法描述：发送消息类
     * 
     * @param cmd 命令
     * @param clientVersion 版本
     * @param userID 用户id
     * @param deviceID 设备id
     * @param userStatus 用户状态
     * @param userPacketMsgID 消息ID
     * @param toUserID 目用户id
     * @param iMsgLength 消息长度
     * @param pMessage 消息
     * @param messageid 消息发送id
     */
    public synchronized void sendChatMessage(short cmd, long clientVersion, int userID,
            long deviceID, int userStatus, long userPacketMsgID, int toUserID, int iMsgLength,
            String pMessage, long messageid) {
        if (null != mSendListener) {
            mSendListener.onfleshAdapter();
        }
        // The task runs on mSendExecutor, a one-thread pool, so background sends execute one at a
        // time in submission order.
        new CancelFrameworkService<Object, Void, MessageData>() {

            // Kept on the task so onPostExecute and onCancelled report against the same id that
            // doInBackground read.
            private long msgid = 0L;

            @Override
            protected MessageData doInBackground(Object... params) {
                // Unboxes the arguments in the exact order given to executeOnExecutor; changing
                // the order or types on either side causes a ClassCastException.
                short cmd = (Short) params[0];
                long clientVersion = (Long) params[1];
                int userID = (Integer) params[2];
                long deviceID = (Long) params[3];
                int userStatus = (Integer) params[4];
                long userPacketMsgID = (Long) params[5];
                int toUserID = (Integer) params[6];
                int iMsgLength = (Integer) params[7];
                String pMessage = params[8].toString();
                msgid = (Long) params[9];
                DLog.d("sender", "currentid:" + msgid);
                MessageData data = null;
                // Each listed exception is printed and swallowed, which leaves data null;
                // onPostExecute counts that as a failure.
                try {
                    createPublicPlatformService();
                    data = mPublicPlatformService.sendMessage(cmd, clientVersion, userID, deviceID,
                            userStatus, userPacketMsgID, toUserID, iMsgLength, pMessage);
                } catch (CancellationException e) {
                    e.printStackTrace();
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
                return data;
            }

            @Override
            protected void onPostExecute(MessageData result) {
                super.onPostExecute(result);
                // returnCode 1 is success; any other code, or a null result, adds one to failTimes
                // and reports FAil_RETIME with progress PROGRESS_FAIL.
                if (result != null) {
                    if (result.returnCode != 1) {
                        failTimes++;
                        // 发送失败
                        MessageDBControl.get().updateSendMessage(msgid, FAil_RETIME);
                        returnSendState(msgid, FAil_RETIME, PROGRESS_FAIL);
                    } else {
                        failTimes = 0;
                        MessageDBControl.get().updateSendMessage(msgid, PROGRESS_FAIL);
                        returnSendState(msgid, PROGRESS_FAIL, PROGRESS_SUCCESS);
                        // The head is removed only when its id equals the sent id, so a head that
                        // was removed or cleared in the meantime does not cost another message its
                        // place.
                        if (!mSendList.isEmpty() && mSendList.getFirst().id == msgid) {
                            mSendList.removeFirst();
                        }
                    }
                } else {
                    failTimes++;
                    // 发送失败
                    MessageDBControl.get().updateSendMessage(msgid, FAil_RETIME);
                    returnSendState(msgid, FAil_RETIME, PROGRESS_FAIL);
                }
                // 失败超过两次移除掉
                if (!mSendList.isEmpty() && failTimes > 2) {
                    mSendList.removeFirst();
                    failTimes = 0;
                }
                // Posting again continues the loop: a failed head with failTimes at most 2 stays
                // first and is resent, otherwise the next head goes out, or mSendState is cleared
                // when the queue is empty.
                mSendHandler.sendEmptyMessage(SEND_MSG_ACTION);
            }

            @Override
            protected void onCancelled(MessageData result) {
                super.onCancelled(result);
                failTimes++;
                // 发送失败
                MessageDBControl.get().updateSendMessage(msgid, FAil_RETIME);
                returnSendState(msgid, FAil_RETIME, PROGRESS_FAIL);
                if (!mSendList.isEmpty() && failTimes > 2) {
                    mSendList.removeFirst();
                    failTimes = 0;
                }
                mSendHandler.sendEmptyMessage(SEND_MSG_ACTION);
            }
        }.executeOnExecutor(mSendExecutor, (short) 10, clientVersion, userID, deviceID, userStatus,
                userPacketMsgID, toUserID, iMsgLength, pMessage, messageid);
    }

    /**
     * 
     * 方法描述：将发送结果反馈到adapter中
     * 
     * @param state 返回状态
     * @param progress 进度
     * @param id 信息id
     * @return void 消息
     */
    private void returnSendState(long id, int state, int progress) {
        if (null != mSendListener) {
            mSendListener.onSendState(id, state, progress);
        }
    }

    /**
     * 发送主线程
     */
    private Handler mSendHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_MSG_ACTION:
                    // The head is sent without being removed; only the completion callbacks take
                    // it off the queue.
                    if (!mSendList.isEmpty()) {
                        mSendState = true;
                        MessageBean sendMsg = mSendList.getFirst();
                        // The bean's fromUserID is passed as the toUserID argument, and the bean's
                        // id becomes the messageid that the callbacks report and compare.
                        sendChatMessage((short) 1, 100L,
                                Constant.userID, 0L, 1,
                                0L, sendMsg.fromUserID,
                                0, sendMsg.getContent(), sendMsg.id);
                    } else {
                        mSendState = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 发送监听器
     */
    public interface OnSendResultListener {
        /**
         * 
         * 方法描述：刷新adapter
         * 
         * @return void 返回值
         */
        void onfleshAdapter();

        /**
         * 
         * @param messageid
         * @param state
         * @param progress
         */
        void onSendState(long messageid, int state, int progress);
    }

}
