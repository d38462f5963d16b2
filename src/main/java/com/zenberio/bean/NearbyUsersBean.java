/*
 * Nearby user entry: profile fields, boxed Double coordinates that stay null until set, a
 * skill-name list and an int verified value.
 */
package com.zenberio.bean;

import java.util.List;

/**
 * 附近的人中 usrlist中的成员（用户）bean
 *
 */

public class NearbyUsersBean {
	
	public int userId;
	public String nickName;
	public String headPortrait;
	public int  gender;
	public int age;
	public Double  latetude;
	public Double  longitude;
	public List<String> skillList;
	public String professionalName;
	public int  userPoint;
	public int verified;

}
