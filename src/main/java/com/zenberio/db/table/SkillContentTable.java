/*
 * Names the skillcontent table; none of its constants is final, so each can be reassigned at
 * runtime.
 */
package com.zenberio.db.table;

public class SkillContentTable {
	public static String	TABLE_NAME		= "skillcontent";
	public static String	SKILL_ID		= "skillid";
	public static String	SKILL_CONTENT_ID= "skillcontentid";
	public static String	SKILL_CONTENT	= "skillcontent";
}
