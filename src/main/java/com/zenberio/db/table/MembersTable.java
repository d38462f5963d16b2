/*
 * Names the members table; its column constants are not final, so any code can reassign them and
 * change every later query that reads them.
 */
package com.zenberio.db.table;

public class MembersTable {
	public static final String	TABLE_NAME		= "members";
	public static String		id				= "id";
	public static String		memberID		= "memberid";
	public static String		avatar			= "avatar";
	public static String		currentPage		= "mCurrentPage";
	public static String		x				= "x";
	public static String		y				= "y";
}
