package com.zenberio.db.dao;

import com.zenberio.analysis.bean.ChatUserBean;
import com.zenberio.bean.ChatItemBean;
import com.zenberio.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表(chat表)的增删改查
 */
public interface ChatMsgDao {

	/**
	 * 添加一条会话
	 * @param message
	 * @return 是否插入成功
	 */
	boolean addChatMessage(ChatItemBean message);

	/**
	 * 按表id删除一条会话
	 * @param id
	 * @return
	 */
	boolean delChatMessage(int id);

	/**
	 * 删除某个用户与某个发送者的会话
	 * @param userId
	 * @param fromUserId
	 * @return
	 */
	boolean delChatmsgFromUserID(int userId, int fromUserId);

	/**
	 * 删除所有会话
	 * @return
	 */
	boolean deleleAll();

	/**
	 * 收到或发出一条消息后更新会话，没有则新增
	 * @param newMessage
	 * @param isRead 是否已读
	 * @param isTalking 是否正在聊天界面
	 * @return
	 */
	boolean updateChatTable(MessageBean newMessage, boolean isRead, boolean isTalking);

	/**
	 * 修改某个发送者的会话
	 * @param fromUserId
	 * @param newMessage
	 * @return
	 */
	boolean updateChatMessage(int fromUserId, ChatItemBean newMessage);

	/**
	 * 更新会话用户的头像、昵称、位置等信息
	 * @param userList
	 * @param headDate 头像更新时间
	 * @return
	 */
	boolean updateChatMessage(ArrayList<ChatUserBean> userList, long headDate);

	/**
	 * 删除某个用户的所有会话
	 * @param userId
	 * @return
	 */
	boolean deleteChatForUser(int userId);

	/**
	 * 查询某个发送者的会话
	 * @param fromUserId
	 * @return
	 */
	ChatItemBean queryChatMessage(int fromUserId);

	/**
	 * 按表id查询一条会话
	 * @param msgID
	 * @return
	 */
	ChatItemBean queryChatmsgFromID(int msgID);

	/**
	 * 查询某个用户的会话列表，按orderStr降序
	 * @param userId
	 * @param orderStr 排序的列名
	 * @return
	 */
	List<ChatItemBean> queryChatMsgList(int userId, String orderStr);
}
