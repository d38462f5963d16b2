/*
 * Carries one requirement's id, name, text price, photo URL, sign-up count, check state and
 * message.
 */
package com.zenberio.analysis.bean;

/**
 * 我的需求列表
 * 
 */
public class MineRequireBean {
	public long id;
    public  String name;
    public  String price;
    public  String phoneUrl;
    public  int signnum;
    public  String checkstate;
    public  String mess;
}
