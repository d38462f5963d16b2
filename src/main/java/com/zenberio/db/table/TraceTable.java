/*
 * Names the trace table, storing a user's id, nickname, avatar, latitude and longitude under the
 * same column names ChatTable uses.
 */
package com.zenberio.db.table;

public class TraceTable {
	public static final String	TABLE_NAME	= "trace";

	public static final String	ID			= "id";			// 表自增属性
	public static final String	USERID		= "userId";		// 用户ID
	public static final String	NAME		= "name";		// 用户昵称
	public static final String	HEAD		= "head";		// 用户头像
	public static final String	LANTITUDE	= "lan";		// 纬度
	public static final String	LONGITUDE	= "lon";		// 经度
}
