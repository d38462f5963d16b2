/*
 * Names the msg table, one row per message with sender and receiver ids, type, content, duration
 * and send, read and success flags.
 */
package com.zenberio.db.table;

public class MsgTable {
	public static final String	TABLE_NAME	= "msg";

	public static final String	ID			= "id";				// 表自增属性
	/**
	 * msgid is kept apart from the auto-increment id column.
	 */
	public static final String	MSGID		= "msgid";			// 用于消息状态改变查询
	public static final String	TYPE		= "type";			// 消息类型
	public static final String	USERID		= "userId";			// 用户ID
	public static final String	FROMUSERID	= "fromuserId";		// 用于下面查询条件selectByCondition
	public static final String	CONTENT		= "content";
	public static final String	LENGTH		= "length";			// 消息时长
	public static final String	DATE		= "date";			// 用于1.红点更新显示查询最上面一条消息确定和读，2.在线小气泡显示
	public static final String	ISSEND		= "issend";
	public static final String	ISREAD		= "isRead";
	public static final String	ISSUCCESS	= "isSuccess";
}
