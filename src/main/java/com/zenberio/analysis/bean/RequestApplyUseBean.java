/*
 * Carries a user id and sign-up URL, both as strings.
 */
package com.zenberio.analysis.bean;

/**
 * 报名用户数据
 */
public class RequestApplyUseBean {
   public String user_id;
   public String signupurl;
}
