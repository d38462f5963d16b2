/*
 * Carries a status code and a message, both as strings.
 */
package com.zenberio.analysis.bean;

public class StatusBean {
	public String statuscode;
	public String message;
}
