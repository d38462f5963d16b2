/*
 * Carries one comment's author, avatar, time, text, user id and score, all strings.
 */
package com.zenberio.analysis.bean;

public class TradeCommentBean {
	public String username;
	public String avatar;
	public String commentime;
	public String commentmess;
	public String user_id;
	public String score;
}
