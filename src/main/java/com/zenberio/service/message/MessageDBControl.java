/*
 * Eager singleton facade over the message database: message-table calls go to one MsgDaoImpl and
 * chat-list calls to one ChatmsgDaoImpl, and both share the MessageDBHelper built in initDB. Every
 * method is a one-line pass-through with no logic of its own, so ordering and locking are all it
 * adds. Most methods lock on the singleton, so those calls run one after another across threads.
 */
package com.zenberio.service.message;

import android.content.Context;

import com.zenberio.analysis.bean.ChatUserBean;
import com.zenberio.bean.ChatItemBean;
import com.zenberio.bean.MessageBean;
import com.zenberio.db.MessageDBHelper;
import com.zenberio.db.dao.impl.ChatmsgDaoImpl;
import com.zenberio.db.dao.impl.MsgDaoImpl;

import java.util.ArrayList;
import java.util.List;

public class MessageDBControl implements ImessageDBControl {
	/**
	 * Built when the class loads; get() always returns this instance, so all callers share the
	 * same two DAOs and helper.
	 */
	private static final MessageDBControl messageDBControl = new MessageDBControl();
	/**
	 * Stays null until initDB; the DAOs receive it only there.
	 */
	private MessageDBHelper messageHelper = null;
	private ChatmsgDaoImpl chatImpl = new ChatmsgDaoImpl();
	private MsgDaoImpl msgImpl = new MsgDaoImpl();

	public static MessageDBControl get() {
		return messageDBControl;
	}
	
	/**
	 * Must be called before any DAO method. A second call builds a fresh helper and gives it to
	 * both DAOs, replacing the earlier one.
	 */
	public void initDB(Context context) {
		messageHelper = new MessageDBHelper(context);
		chatImpl.setHelper(messageHelper);
		msgImpl.setHelper(messageHelper);
	}
	
	/**
	 * The lock is this singleton, so these calls are serialized with each other but not with
	 * BlackDBControl, which locks its own instance.
	 */
	@Override
	public synchronized boolean addChatMessage(ChatItemBean message) {
		return chatImpl.addChatMessage(message);
	}

	@Override
	public synchronized boolean addMessage(MessageBean message) {
		return msgImpl.addMessage(message);
	}
	
	@Override
	public synchronized boolean addReceiveMessage(MessageBean message) {
		return msgImpl.addReceiveMessage(message);
	}
	
	@Override
	public synchronized MessageBean addMessageforResult(MessageBean message) {
		return msgImpl.addMessageforResult(message);
	}

	/**
	 * Chosen over addMessage(MessageBean) when a List is passed; the (List, long) overload below
	 * returns a long instead of a boolean.
	 */
	@Override
	public synchronized boolean addMessage(List<MessageBean> message) {
		return msgImpl.addMessage(message);
	}

	@Override
	public synchronized boolean deleteMessageFromId(long id) {
		
		return msgImpl.deleteMessageFromId(id);
	}

	@Override
	public synchronized boolean deleteAll() {
		
		return msgImpl.deleteAll();
	}

	@Override
	public synchronized boolean deleteMessage(int userId, int fromUserId) {
		
		return msgImpl.deleteMessage(userId,fromUserId);
	}
	
	@Override
	public synchronized boolean deleteMessageFromDate(long deleterDate) {
		
		return msgImpl.deleteMessageFromDate(deleterDate);
	}

	@Override
	public synchronized boolean updateMessage(MessageBean newMessage) {
		
		return msgImpl.updateMessage(newMessage);
	}

	@Override
	public synchronized MessageBean queryMessage(int id) {
		
		return msgImpl.queryMessage(id);
	}

	/**
	 * The queryMsgList overloads are picked by the third argument's type: queryMsgList(1, 2, 20)
	 * binds here as a limit, queryMsgList(1, 2, 20L) binds to the sendTime version, and a String
	 * selects the orderStr version.
	 */
	@Override
	public synchronized List<MessageBean> queryMsgList(int userId, int fromUserId, int limit) {
		
		return msgImpl.queryMsgList(userId, fromUserId, limit);
	}

	@Override
	public synchronized List<MessageBean> queryMsgList(int userId, int fromUserId, String orderStr) {

		return msgImpl.queryMsgList(userId, fromUserId, orderStr);
	}

	@Override
	public synchronized long addMessage(List<MessageBean> list, long maxMessageID) {
		
		return msgImpl.addMessage(list, maxMessageID);
	}

	/**
	 * Removes a chat-list row by its id; delChatmsgFromUserID removes by user pair and
	 * deleteChatForUser by one user id.
	 */
	@Override
	public synchronized boolean delChatMessage(int id) {
	
		return chatImpl.delChatMessage(id);
	}

	@Override
	public synchronized boolean delChatmsgFromUserID(int userId, int fromUserId) {
		return chatImpl.delChatmsgFromUserID(userId, fromUserId);
	}

	@Override
	public synchronized boolean deleleAll() {
		return chatImpl.deleleAll();
	}
	
	/**
	 * The methods from queryMsgList(int, int, long) down, except updateChatMessage(list, ts), are not
	 * synchronized, so they can overlap with synchronized writes.
	 */
	@Override
	public synchronized boolean updateChatTable(MessageBean message, boolean iscommand, boolean needupdate) {
		// The two flags reach the DAO unchanged and in the same order;
		// MessageManager.updateChatTable forwards its own two flags here.
		return chatImpl.updateChatTable(message, iscommand, needupdate);
	}


	@Override
	public synchronized boolean updateChatMessage(int id,ChatItemBean message) {
		
		return chatImpl.updateChatMessage(id, message);
	}

	@Override
	public synchronized ChatItemBean queryChatMessage(int id) {
	
		return chatImpl.queryChatMessage(id);
	}

	@Override
	public synchronized List<ChatItemBean> queryChatMsgList(int userId, String orderStr) {
			
		return chatImpl.queryChatMsgList(userId, orderStr);
	}

	@Override
	public synchronized MessageBean queryLastedMessage(int userId, int fromUserId) {
		
		return msgImpl.queryLastedMessage(userId,fromUserId);
	}

	@Override
	public synchronized ChatItemBean queryChatmsgFromID(int id) {
		
		return chatImpl.queryChatmsgFromID(id);
	}

	/**
	 * MessageManager reads this at start and whenever its cached mMaxMsgID is 0, to seed the id
	 * sent with each poll.
	 */
	@Override
	public synchronized long queryMaxMessageId() {
	
		return msgImpl.queryMaxMessageId();
	}

	@Override
	public List<MessageBean> queryMsgList(int curUserId, int msgUserId, long sendTime) {
		
		return msgImpl.queryMsgList(curUserId, msgUserId, sendTime);
	}

	@Override
	public synchronized boolean updateChatMessage(ArrayList<ChatUserBean> list, long ts) {
	
		return chatImpl.updateChatMessage(list, ts);
	}

	@Override
	public boolean updateSendMessage(long msgId,int state) {
		return msgImpl.updateSendMessage(msgId,state);
	}

	@Override
	public List<MessageBean> queryMsgList(int curUserId, int msgUserId, int limit, long messageId) {
		return msgImpl.queryMsgList(curUserId, msgUserId, limit, messageId);
	}

	@Override
	public boolean updateMessageIsRead(long messageId, int isRead) {
		return msgImpl.updateMessageIsRead(messageId, isRead);
	}

	@Override
	public boolean deleteChatForUser(int userId) {
		return chatImpl.deleteChatForUser(userId);
	}
	
}
