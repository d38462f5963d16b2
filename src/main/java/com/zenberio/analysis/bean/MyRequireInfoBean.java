/*
 * Carries a requirement's detail view; it has the same fields as RequireInfoBean, but its lists
 * hold LeaveBeen and RequestApplications in place of RequestLeaveBean and RequestApplyUseBean.
 */
package com.zenberio.analysis.bean;

import com.zenberio.bean.LeaveBeen;

import java.util.ArrayList;

/**
 * 我的需求详情表
 *
 */
public class MyRequireInfoBean {
	public  long id;
	public  long userID;
    public  String name;
    public  String detail;
    public  int addressType;
    public  String nickName;
    public  String bigUrl;
    public  String payment;
    public  String reward;
    public	String praise;
    public	String reply;
    public	String leave_num;
    public	String effective_time;
    /**
     * Longitude and latitude.
     */
    public	double x,y;
    public	int signupNum;
    /**
     * All three lists start empty rather than null, so a detail view with no praise, messages or
     * applications still iterates without a null check.
     */
    public	ArrayList<RequestApplyBean> praiselist=new ArrayList<RequestApplyBean>();
    public	ArrayList<LeaveBeen> leave=new ArrayList<LeaveBeen>();
    public	ArrayList<RequestApplications> applications=new ArrayList<RequestApplications>();
}
