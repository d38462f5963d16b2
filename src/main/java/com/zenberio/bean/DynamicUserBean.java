/*
 * User and post fields together: ids, avatar, nickname, point, post type, content and date.
 */
package com.zenberio.bean;

public class DynamicUserBean {

	public int userId;

	public String headPortrait;

	public String nickName;

	public int userPoint;

	public int dynamicId;

	public int dynamicType;

	public String dynamicContent;

	public long date;

}
