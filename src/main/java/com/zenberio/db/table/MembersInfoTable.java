/*
 * Names the memberinfo table and its profile columns, from nickname, gender and age to city, order
 * count, credit points and verification state.
 */
package com.zenberio.db.table;

public class MembersInfoTable {

	/**
	 * memberID, nickname, photos, jod, gender, age, signature,
	 * bigPhotos, orderNum, creditPoint, avatarl, cityname, cityid
	 */
	public static final String	memberID	= "memberID";
	public static final String	nickname	= "nickname";
	public static final String	photos		= "photos";
	public static final String	jod			= "jod";
	public static final String	gender		= "gender";
	public static final String	age			= "age";
	public static final String	signature	= "signature";
	public static final String	cityname	= "cityname";
	/**
	 * cityname and cityid hold the same strings as CityTable's CITYNAME and CITYID, so rows of the
	 * two tables can be matched by the same column names.
	 */
	public static final String	cityid		= "cityid";
	public static final String	bigPhotos	= "bigPhotos";
	public static final String	orderNum	= "orderNum";
	public static final String	creditPoint	= "creditPoint";
	public static final String	avatarl		= "avatarl";
	public static final String	verifystate	= "verifystate";
	public static final String	TABLE_NAME	= "memberinfo";

}
