/*
 * Serializable account-switch record holding a name, avatar, longitude, latitude and int user id.
 */
package com.zenberio.bean;

import java.io.Serializable;

/**
 * 切换账号的用户信息bean
 *
 */

public class ChangeBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String name;
	public String avatar;
	public double longitude;
	public double latitude;
	public int userId;

}
