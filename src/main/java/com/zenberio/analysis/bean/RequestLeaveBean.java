/*
 * Carries one left message with its author, id, praise count and text.
 */
package com.zenberio.analysis.bean;

public class RequestLeaveBean {
	public String use_id;
	public String leave_id;
	public String use_name;
	public String headUrl;
	public String praise;
	public String leave_mess;
}
