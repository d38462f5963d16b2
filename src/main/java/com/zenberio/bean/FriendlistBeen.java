/*
 * Friend entry with avatar and user id, both kept as strings.
 */
package com.zenberio.bean;

/**
 * 好友列表model
 *
 */

public class FriendlistBeen {
	
	public String avatar;
	
	public String user_id;

}
