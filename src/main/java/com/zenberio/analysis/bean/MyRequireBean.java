/*
 * Carries one requirement with its owner, price, counts by gender and a list of ApplyBean entries.
 */
package com.zenberio.analysis.bean;

import com.zenberio.bean.ApplyBean;

import java.util.ArrayList;

/**
 *  我的需求列表
 * 
 */
public class MyRequireBean {
	public  long id;
	public  long userID;
    public  String name;
    public  String price;
    public  String detail;
    public  int addressType;
    public  String gender;
    public  int grilscount;
    public  int boyscount;
    public  String retrunrate;
    public  int signupNum;
    public  String nickName;
    public  String bigUrl;
    /**
     * Starts as an empty list of capacity 0, so callers can iterate without a null check; it grows
     * on the first add.
     */
    public  ArrayList<ApplyBean> applyList=new ArrayList<>(0);
}
