package com.zenberio.bean;

/**
 * 留言bean
 *
 */

public class LeaveBeen {
	
	/**
	 * The id is a string.
	 */
	public String leave_id; // 留言id
	
	public String leave_mess; // 留言内容

}
