/*
 * Carries a status code, message, numeric id and photo URL; strings start null, id at 0.
 */
package com.zenberio.analysis.bean;

public class AddSkillBean {
	public String statuscode;
	public String message;
	public long id;
	public String photoUrl;
}
