/*
 * Carries a user id and avatar, both as strings.
 */
package com.zenberio.analysis.bean;

/**
 *接口数据
 */
public class RequestApplyBean {
 public    String user_id;
 public    String avatar;
}
