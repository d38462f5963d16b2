/*
 * Current chat: a user's id, name, avatar and point, f-prefixed copies of those four fields, and a
 * date.
 */
package com.zenberio.bean;

/**
 * 当前聊天会话
 *
 */
public class NowChatUser {

	public int userID;
	public String userName;
	public String headUrl;
	public int fuserID;
	public String fuserName;
	public String fheadUrl;
    public int point;
    public int fpoint;
    public long date;
}
