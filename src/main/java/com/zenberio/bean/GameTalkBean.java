/*
 * Six string fields for one talk entry, with no behavior.
 */
package com.zenberio.bean;

public class GameTalkBean {
	public String grade;
	public String way;
	public String gambit; 
	public String time_type; 
	public String title_type; 
	public String right;
}
