/*
 * Carries one user's id, name, gender and avatar URL.
 */
package com.zenberio.analysis.bean;

// 请求好友的用户数据　
public class TouchMessBean {
public  long id;
public  String name;
public  String gender;
public String avatarUrl;
}
