/*
 * Carries one applicant's name, photo URL, id, confirm state, coordinates and comment.
 */
package com.zenberio.analysis.bean;

/**
 * 需求报名数据
 */
public class RequestApplications {
	public String signupname;
	public String signupurl;
	public int signupid;
	public int confirmstate;
	/**
	 * Longitude and latitude.
	 */
	public double x,y;
	public String comment;
}
