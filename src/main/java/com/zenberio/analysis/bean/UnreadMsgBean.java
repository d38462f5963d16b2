/*
 * Carries an unread count and an interval, both ints.
 */
package com.zenberio.analysis.bean;

/**
 * 未读消息
 *
 */
public class UnreadMsgBean {
public  int count;
public  int interval;//时间间隔
}
