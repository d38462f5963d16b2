/*
 * Carries a chat user's id, avatar, name, coordinates and an integer point value.
 */
package com.zenberio.analysis.bean;

/**
 * 聊天用户数据数据
 * 
 * 
 */
public class ChatUserBean {
	public int userId;
	public String avatar;
	public String name;
	public double longitude;
	public double latitude;
	public int point;	
}
