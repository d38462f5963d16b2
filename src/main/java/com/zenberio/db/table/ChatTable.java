/*
 * Names the chat table and its columns: the peer's nickname and avatar, location, last update
 * date, unread count and last message text.
 */
package com.zenberio.db.table;

public class ChatTable {
	public static final String	TABLE_NAME	= "chat";

	public static final String	ID			= "id";				// 表自增属性
	public static final String	USERID		= "userId";			// 用户ID
	/**
	 * Spelled fromUserid, while MsgTable uses fromuserId, so copy the constant rather than the
	 * string.
	 */
	public static final String	FROMUSERID	= "fromUserid";		// 用于下面查询条件selectByCondition
	public static final String	NAME		= "name";			// 用户昵称
	public static final String	HEAD		= "head";			// 用户头像
	public static final String	HEAD_DATE	= "headDate";		// 用户头像最后修改日期
	/**
	 * The same lan and lon column names appear in TraceTable.
	 */
	public static final String	LANTITUDE	= "lan";			// 纬度
	public static final String	LONGITUDE	= "lon";			// 经度
	public static final String	DATE		= "date";			// 用于聊天列表显示最后更新时间
	public static final String	UNREADCOUNT	= "count";			// 未读消息条数
	public static final String	LASTCONTENT	= "content";		// 最后一条消息显示内容
	public static final String	ISNEW		= "new";			// 是否新建会话
	public static final String	POINT		= "point";			// 用于首页明星显示
}
