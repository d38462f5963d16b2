/*
 * Names the skillsdetails table, whose columns put a skill's id, name, category, price, detail and
 * style next to its owner's nickname, age, gender, user id, picture and x and y position.
 */
package com.zenberio.db.table;

public class SkillsDetailsTable {
	public static final String	TableName		= "skillsdetails";
	public static final String	ID				= "id";
	public static final String	skillID			= "skillid";
	/**
	 * The stored column name is spelled categroy, so queries must use this constant rather than a
	 * retyped word to match the table.
	 */
	public static final String	category		= "categroy";
	public static final String	skillName		= "skillname";
	public static final String	price			= "price";
	public static final String	detail			= "detail";
	public static final String	style			= "style";
	public static final String	location		= "location";
	public static final String	x				= "x";
	public static final String	y				= "y";
	public static final String	nickname		= "nickname";
	public static final String	age				= "age";
	public static final String	jod				= "jod";
	public static final String	gender			= "gender";
	public static final String	userId			= "userId";
	public static final String	bigurl			= "bigurl";

	/**
	 * From here on the columns add contact way, verify count, sale time, refund and order rates,
	 * share, swap, requirements and notes.
	 */
	public static final String	contactway		= "contactway";
	public static final String	verifyNum		= "verifyNum";
	public static final String	saleTime		= "saleTime";
	public static final String	refundRate		= "refundRate";
	public static final String	answerTime		= "answerTime";
	public static final String	orderRate		= "orderRate";
	public static final String	share			= "share";
	public static final String	swap			= "swap";
	public static final String	requirements	= "requirements";
	public static final String	notes			= "notes";
}
