/*
 * Names the skillscatalogue table and its id and skillType columns.
 */
package com.zenberio.db.table;

public class CategoryTable {
	public static final String	TABLE_NAME	= "skillscatalogue";
	public static final String	SKILL_ID	= "id";
	public static final String	SKILL_TYPE	= "skillType";
}
