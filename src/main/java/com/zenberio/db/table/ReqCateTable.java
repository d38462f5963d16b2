/*
 * Names the ReqCate table with capitalized Id and Type columns.
 */
package com.zenberio.db.table;

public class ReqCateTable {

	public static final String TABLE_NAME = "ReqCate";
	public static final String ID = "Id";
	public static final String TYPE = "Type";
	
	
}
