/*
 * Entry in a praise list: avatar and user id, both strings.
 */
package com.zenberio.bean;

/**
 * 赞列表Bean
 *
 */

public class PraiselistBeen {
	
	public String avatar;
	
	public String user_id;

}
