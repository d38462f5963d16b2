/*
 * Names the black table, holding pairs of a user id and a from-user id.
 */
package com.zenberio.db.table;

public class PullBlackTable {
	public static final String	TABLE_NAME	= "black";

	public static final String	ID			= "id";				// 表自增属性
	public static final String	USERID		= "userId";			// 用户ID
	public static final String	FROMUSERID	= "fromUserid";		// 用于下面查询条件selectByCondition
}
