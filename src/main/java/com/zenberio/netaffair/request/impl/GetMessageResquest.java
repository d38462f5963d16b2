/*
 * Exchanges a fixed binary header for a batch of chat messages, stores them through
 * MessageDBControl, and sums them up in a MessageData. The constructor encodes the request body
 * once. send decodes the reply, checks the return code, and then walks the messages. Along the way
 * it updates lastMsgID and the newUsers list of distinct senders. Both fields are instance state
 * and carry over if send is called again on the same object.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.base.Constant;
import com.zenberio.bean.MessageBean;
import com.zenberio.bean.MessageData;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.MessageRequest;
import com.zenberio.service.message.MessageDBControl;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GetMessageResquest extends MessageRequest<MessageData> {
	private static final String REQUEST_URL = "http://203.0.113.10:17111/GetMsg";
	private MessageDBControl messageDBControl;
	/**
	 * Starts at the caller's maxMessageID and only grows, so the maxMessageID reported back is
	 * never lower than the one sent. For example, a request with 100 that receives ids 101 and 105
	 * reports 105, and one that receives nothing reports 100.
	 */
	private long lastMsgID = 0;
	/**
	 * Each distinct sender id seen among new messages, filled by isUserExist. Its size decides
	 * whether a single fromUserID can be reported.
	 */
	private ArrayList<Integer> newUsers = new ArrayList<Integer>(0);

	@SuppressWarnings("resource")
	public GetMessageResquest(short cmd, long msgVer, int userID,
			long deviceId, int userStatus, long maxMessageID) {
		super("POST");
		this.lastMsgID = maxMessageID;
		ByteArrayOutputStream os = null;
		try {
			os = new ByteArrayOutputStream();
			BufferedOutputStream buff = new BufferedOutputStream(os);
			// DataOutputStream writes big-endian, so reversing each value first puts it on the
			// wire little-endian. The body is 2+8+4+8+4+8 = 34 bytes.
			DataOutputStream dos = new DataOutputStream(buff);
			// 透传命令
			dos.writeShort(Short.reverseBytes(cmd));
			// 客户端版本号
			dos.writeLong(Long.reverseBytes(msgVer));
			// 用户登录后的userID
			dos.writeInt(Integer.reverseBytes(userID));
			// 设备ID
			dos.writeLong(Long.reverseBytes(deviceId));
			// 发给接收者的状态标识
			dos.writeInt(Integer.reverseBytes(userStatus));
			// 接收端最大的消息ID
			dos.writeLong(Long.reverseBytes(maxMessageID));
			// The buffered stream has to be flushed before toByteArray. Without it, some or all of
			// the 34 bytes could still sit in the BufferedOutputStream, and a short body would be
			// sent.
			dos.flush();
			buff.flush();
			os.flush();
			byte[] buf = os.toByteArray();
			setStreamEntity("Content", buf);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public MessageData send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream is = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}
		if (is != null) {
			messageDBControl = MessageDBControl.get();
			// If readStream throws, this 10-byte zero buffer is decoded instead. Its return code
			// reads as 0, so the HiypPlatformException below is thrown.
			byte[] resultsByte = new byte[10];
			try {
				resultsByte = readStream(is);
			} catch (Exception e) {
				e.printStackTrace();
			}

			ByteArrayInputStream bis = new ByteArrayInputStream(resultsByte);
			DataInputStream dis = new DataInputStream(bis);
			// Every multi-byte field in the reply is little-endian, so each read is reversed back,
			// just as the request was encoded.
			Short returnCode = Short.reverseBytes(dis.readShort());
			if (returnCode != 1) {
				throw new HiypPlatformException(returnCode,
						getErrorMessage(returnCode), "send returnCode != 1");
			}

			// After the 2-byte return code, the reply header holds the interval (2 bytes), the
			// total count (4 bytes) and the message count (2 bytes), 10 bytes in all.
			MessageData messageData = new MessageData();
			// 服务器给的请求消息间隔
			messageData.interval = Short.reverseBytes(dis.readShort());
			// 服务器内部接收的消息总数
			messageData.totalCount = Integer.reverseBytes(dis.readInt());
			// 这次发送的消息数目
			messageData.msgcount = Short.reverseBytes(dis.readShort());

			// Each message has a fixed 24-byte prefix: id (8 bytes), sender (4), timestamp (8) and
			// length (4). The UTF-8 body of that length follows.
			for (int i = 0; i < messageData.msgcount; i++) {
				MessageBean msg = new MessageBean();
				// 用户ID
				msg.userID = Constant.userID;
				// 消息ID
				msg.msgID = Long.reverseBytes(dis.readLong());
				// 发送者的用户ID
				msg.fromUserID = Integer.reverseBytes(dis.readInt());
				// 消息时间戳
				msg.dateTime = Long.reverseBytes(dis.readLong());
				// 消息长度
				msg.msgLenght = Integer.reverseBytes(dis.readInt());
				// This bounds check rejects a negative length or one longer than what is left in
				// the buffer, before the array is allocated. For example, a length of 50 with 30
				// bytes remaining throws an IOException.
				if (msg.msgLenght < 0 || msg.msgLenght > dis.available()) {
					throw new IOException("invalid message length: " + msg.msgLenght);
				}
				// 消息内容
				byte[] buf = new byte[msg.msgLenght];
				// Because of the check above, a ByteArrayInputStream read fills the whole buffer
				// in one call.
				dis.read(buf);

				msg.content = new String(buf, "UTF-8");
				msg.setIsSend(0);

				// Messages from senders in Constant.theblacklist are neither stored nor counted,
				// but their ids still advance lastMsgID. The next request therefore does not ask
				// for them again.
				if (Constant.theblacklist != null && Constant.theblacklist.contains(msg.fromUserID)) {// 发送者在黑名单中
					if (msg.msgID > lastMsgID) {
						lastMsgID = msg.msgID;
					}
				} else {

					// 新用户数通过在循环中追踪发送者ID的数组去重统计
					if (!messageDBControl.addReceiveMessage(msg)
							&& msg.fromUserID != Constant.fromUserID) {
						// When addReceiveMessage returns false and the sender is not
						// Constant.fromUserID, the message counts as new. The chat table is
						// updated, and userCount rises only the first time that sender appears in
						// newUsers.
						msg.isNew = true;
						messageDBControl.updateChatTable(msg, false, false);
						messageData.newMsgcount++;
						if (!isUserExist(msg.fromUserID)) {// 如果检测的值确认不存在,userCount就++
							messageData.userCount++;
						}
					}
					if (msg.msgID > lastMsgID) {
						lastMsgID = msg.msgID;
					}
				}
			}
			// lastMsgID is the largest id among the request's maxMessageID and every message in
			// this reply, including blacklisted ones.
			messageData.maxMessageID = lastMsgID;
			// A sender id is reported only when exactly one distinct sender had new messages. With
			// zero or several, fromUserID is 0.
			if (newUsers.size() == 1) {
				messageData.fromUserID = newUsers.get(0);
			} else {
				messageData.fromUserID = 0;
				// 为0是有2个以上新用户，但也可能是没有一个新用户，不要紧
			}
			return messageData;
		}
		return null;
	}

	/**
	 * Returns true if curUser is already listed. Otherwise it adds curUser and returns false, so
	 * the first call for an id records it. The Integer is unboxed, so the comparison is by value.
	 */
	private boolean isUserExist(int curUser) {
		for (Integer i : newUsers) {
			if (i == curUser) {
				return true;
			}
		}
		newUsers.add(curUser);
		return false;
	}
}
