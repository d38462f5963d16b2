/*
 * Has the same fields as MyRequireBean plus an overTime string, holding a requirement with its
 * owner, counts and applicants.
 */
package com.zenberio.analysis.bean;

import com.zenberio.bean.ApplyBean;

import java.util.ArrayList;

/**
 * 我的需求详情
 *
 */
public class MyrRequireInfo {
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
    public  String overTime;
    /**
     * Empty rather than null at start, so iteration needs no null check.
     */
    public  ArrayList<ApplyBean> applyList=new ArrayList<>(0);
}
