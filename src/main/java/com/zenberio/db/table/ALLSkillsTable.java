/*
 * Holds the allskill table name and its column names as string constants, so queries built
 * elsewhere all use one spelling.
 */
package com.zenberio.db.table;

public class ALLSkillsTable {

	public static final String TABLE_NAME = "allskill";
	public static final String ID = "id";
	public static final String SKILNAME = "name";
	public static final String PHOTHURL = "photoUrl";
	public static final String PRICE = "price";
	public static final String STYLE = "style";
	public static final String DETAIL = "detail";
	/**
	 * Lowercase constant name, unlike the others, for the skillid column.
	 */
	public static final String skillID = "skillid";
	public static final String CURRENTPAGE = "currentPage";
	public static final String SELECTTYPE = "selectType";
	public static final String CITYID = "cityID";
	public static final String SKILLTYPE = "skillType";
}
