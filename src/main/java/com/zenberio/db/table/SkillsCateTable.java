/*
 * Names the SkillsCate table with Type, Id and a Subid column.
 */
package com.zenberio.db.table;

public class SkillsCateTable {

	public static final String TABLE_NAME = "SkillsCate";
	public static final String TYPE = "Type";
	public static final String ID = "Id";
	public static final String subID="Subid";

}
