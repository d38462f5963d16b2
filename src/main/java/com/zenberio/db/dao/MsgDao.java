package com.zenberio.db.dao;

import com.zenberio.bean.MessageBean;

import java.util.List;

/**
 * Local message store. The queryMsgList overloads differ only in their parameter types, so callers
 * must pass int or long arguments exactly as declared to reach the intended query.
 */
public interface MsgDao{

	/**
	 * 添加一条信息
	 * @param infoBean
	 * @return  返回表示是否插入成功
	 */
	boolean addMessage(MessageBean infoBean);
	
	/**
	 * 设置消息已读或未读
	 * @param msgId
	 * @param isRead
	 * @return
	 */
	boolean updateMessageIsRead(long msgId,int isRead);
	
	/**
	 * 修改一条信息内容
	 * @param messageBean
	 * @return
	 */
	boolean updateMessage(MessageBean messageBean);
	
	/**
	 * 查询一条信息
	 * @param msgId
	 * @return
	 */
	MessageBean queryMessage(int msgId);
	
	/**
	 * 删除一条信息的所有内容
	 * @param msgId
	 * @return
	 */
	boolean deleteMessageFromId(long msgId);

	/**
	 * 删除某个用户在某个时间点前的所有信息
	 * @param endTime
	 * @return
	 */
	boolean deleteMessageFromDate(long endTime);
	
	/**
	 * 查询最后一条消息
	 * @param sendID = 用户Id
	 * @param type 消息类型
	 * @return
	 */
	MessageBean queryLastedMessage(int sendID,int type);

	/**
	 * 通过两个id 获取聊天的数据
	 * @param userId
	 * @param sendedId
	 * @param timeLimit
	 * @return
	 */
	List<MessageBean> queryMsgList(int userId, int sendedId, long timeLimit);
	/**
	 * Has the same int, int, int shape as the keyword-less variants but a different meaning. The
	 * arguments are message type, sender id and page number, not two user ids.
	 */
	List<MessageBean> queryMsgList(int type, int sendID,int orderNum);


	/**
	 * 删除某个用户中所有信息
	 * @param userId
	 * @param otherId
	 * @return
	 */
	boolean deleteMessage(int userId, int otherId);

	/**
	 * 删除本地存储的数据
	 * @return
	 */
	boolean deleteAll();
	
	/**
	 * 查询关键字的数据  关于本地查询的
	 * @param userId
	 * @param orderNum
	 * @param keyword
	 * @return
	 */
	List<MessageBean> queryMsgList(int userId, int orderNum, String keyword);
	
	/**添加数据 */
	boolean addMessage(List<MessageBean> list);

	/**
	 * 检查当前聊天记录中ID最大值
	 * @return
	 */
	long queryMaxMessageId();
	/**
	 * 更新发送未发送成功的信息
	 * */
	boolean updateSendMessage(long responseRow, int type);
	/**
	 * 插入聊天信息
	 * */
	long addMessage(List<MessageBean> msgBeans, long localRow);

	/**
	 * 获取新消息信息列表
	 * @param userId
	 * @param sendId
	 * @param orderNum
	 * @param timeLimit
	 * @return
	 */
	List<MessageBean> queryMsgList(int userId, int sendId, int orderNum,long timeLimit);
	
	/**
	 * 接收到一条消息后进行保存
	 * @param infoBean
	 * @return
	 */
	boolean addReceiveMessage(MessageBean infoBean);
	
	/**
	 * 插入一条消息结果，返回一条记录信息
	 * @param infoBean
	 * @return
	 */
	MessageBean addMessageforResult(MessageBean infoBean);

}
