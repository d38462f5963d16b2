/*
 * Application entry: id, name, avatar URL, confirm state, time, comment and x/y coordinates.
 */
package com.zenberio.bean;

/**
 * 申请MODEL
 *
 */

public class ApplyBean {
	
	public long id;
	public String name;
	public String headUrl;
	public int confirmstate;
	public String time;
	public String comment;
	public double x;
	public double y;

}
