/*
 * Names the province table; its provinceid string matches CityTable's PROVINCEID.
 */
package com.zenberio.db.table;

public class ProvinceTable {
	public static final String	TABLE_NAME	= "province";
	public static final String	PROVINCENAME= "provincename";
	public static final String	PROVINCEID	= "provinceid";
}
