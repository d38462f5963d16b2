/*
 * Contract for the message service's binder: polling control (start, stop, interval, client state,
 * one poll request, new-message count) plus storage calls for messages and the chat list.
 * MessageManager implements it, running the polls in the background and passing each storage call
 * through to MessageDBControl.
 */
package com.zenberio.service.message;

import com.zenberio.bean.ChatItemBean;
import com.zenberio.bean.MessageBean;

import java.util.List;

public interface ImessageMutual {
	public void startMessageService();
	public void stopMessageService();
	/**
	 * MessageManager reads this as seconds and waits val*1000 ms between polls.
	 */
	public void setCurrentInterval(int val);
	/**
	 * MessageManager sends this value as client_state on each poll it starts itself.
	 */
	public void setUserState(int state);
	public void getMessage(short commandId, long current_version_code, int user_id, long device_code, int client_state, long maxMessageID);
	/** 获取新消息条数 */
	public void getNewmsgCount();
	/** 清除新消息提示 */
	public void dismissNotify();
	/** 新增list表 */
	public boolean addChatMessage(ChatItemBean message);
	/** 新增对话表 */
	public boolean addMessage(MessageBean message);
	/** 新增接收到的消息 */
	public boolean addReceiveMessage(MessageBean message);
	/** 新增对话表并返回结果 */
	public MessageBean addMessageforResult(MessageBean message);
	/** 更新会话表 */
	public boolean updateChatTable(MessageBean newMessage, boolean isRead, boolean isTalking);
	/** 最新对话消息 */
	public MessageBean getLastedMessage(int userId, int fromUserId);
	/** 删除和某人的所有对话*/
	public boolean deleteMessage(int userId, int fromUserId);
	/** 删除和某人的会话 */
	public boolean deleteChatMessage(int userId, int fromUserId);
	/** 删除消息*/
	public boolean deleteMessage(long messageId);
	/**更新消息*/
	public boolean updateMessage(MessageBean newMessage);
	/**更新消息发送状态 */
	public boolean updateSendMessage(long msgId, int state);
	/**
	 * In MessageManager this goes to MessageDBControl.queryMsgList with the same four arguments.
	 */
	public List<MessageBean> queryMsgList(int userId, int fromUserId, int count, long messageId);
	
	/** 获取会话表消息列表 */
	public List<MessageBean> getMessageList(int userId, int fromUserId, int limit);
	/** 获取拉取消息列表*/
	public List<MessageBean>  getMessageList(int userId, int fromUserId, long date);
	/** 获取数量 */
	public void getMessageCount(short commandid, long md5ecode, int userid, long orderId, int stateCode, long lastedmessageid);
	/** 标记消息的已读未读 */
	public boolean  updateMessgeIsRead(long messageId,int status);
}
