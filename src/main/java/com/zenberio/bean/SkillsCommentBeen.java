/*
 * Holds one skill comment's fields as strings, plus a local isPraise flag that starts false.
 */
package com.zenberio.bean;

public class SkillsCommentBeen {
	public String leave_mess;
	public String leave_id;
	public String leave_time;
	public String praise;
	public String user_name;
	public String user_id;
	public String avatar;
	public String city;
	public boolean isPraise=false;
}
