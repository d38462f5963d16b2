/*
 * Names the skillscomment table; its constant is TableName in mixed case, unlike TABLE_NAME
 * elsewhere.
 */
package com.zenberio.db.table;

public class CommentTable {
	public static final String	TableName		= "skillscomment";
	public static final String	ID				= "id";
	public static final String	username		= "username";
	public static final String	commentmess		= "commentmess";
}
