/*
 * Carries one message, its sender's id, photo and name, and a long date value.
 */
package com.zenberio.analysis.bean;

/**
 * 系统消息数据
 */
public class MsgListBean {
public    long msgID;
public    long userID;
public    String photoUrl;
public    String  userName;
public    String content;
public 	  long date ;
}
