/*
 * Names the city table with its name, id and owning province id columns.
 */
package com.zenberio.db.table;

public class CityTable {
	public static final String	TABLE_NAME	= "city";
	public static final String	CITYNAME	= "cityname";
	public static final String	CITYID		= "cityid";
	// 为了查询某个市属于哪个省设定的某个省对应的表id，这样匹配方便
	public static final String	PROVINCEID	= "provinceid";
}
