/*
 * Holds one login session: user id, nickname, session key, keepalive and phone-verify strings,
 * readable and replaceable through getters and setters.
 */
package com.zenberio.bean;

/**
 * session 类
 *
 */

public class Session {
	
	private int userid;
	private String usernick;
	private String sessionkey;
	private String keepalive;
	private String phoneverify;
	
	
	public Session(String userid,String usernick,String sessionkey,String keepalive,String phoneverify){
		// Integer.valueOf parses the string and auto-unboxes it; a null or non-numeric id such as
		// "12a" throws NumberFormatException and no Session is built.
		this.userid = Integer.valueOf(userid);
		this.usernick = usernick;
		this.sessionkey = sessionkey;
		this.keepalive = keepalive;
		this.phoneverify = phoneverify;
	}


	public int getUserid() {
		return userid;
	}


	public String getUsernick() {
		return usernick;
	}


	public String getSessionkey() {
		return sessionkey;
	}


	public String getKeepalive() {
		return keepalive;
	}
	
	public void setUserid(String userid){
		// Same parse as the constructor; on failure the old userid stays.
		this.userid = Integer.valueOf(userid);
	}
	
	public void setUsernick(String usernick){
		this.usernick = usernick;
	}
	
	public void setSessionkey(String sessionkey){
		this.sessionkey = sessionkey;
	}
	
	public void setKeepalive(String keepalive){
		this.keepalive = keepalive;
	}


	public String getPhoneverify() {
		return phoneverify;
	}


	public void setPhoneverify(String phoneverify) {
		this.phoneverify = phoneverify;
	}


}
