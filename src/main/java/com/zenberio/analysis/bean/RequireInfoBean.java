/*
 * Carries a requirement's detail: text fields, coordinates, a sign-up count and three lists of
 * RequestApplyBean, RequestLeaveBean and RequestApplyUseBean.
 */
package com.zenberio.analysis.bean;

import java.util.ArrayList;

/**
 * 需求详情表
 *
 */
public class RequireInfoBean {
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
    public   int signupNum;
    /**
     * Lists start empty with capacity 0, so a requirement with no entries still iterates without a
     * null check.
     */
    public	ArrayList<RequestApplyBean> praiselist=new ArrayList<RequestApplyBean>(0);
    public	ArrayList<RequestLeaveBean> leave=new ArrayList<RequestLeaveBean>(0);
    public	ArrayList<RequestApplyUseBean> applications=new ArrayList<RequestApplyUseBean>(0);
}
