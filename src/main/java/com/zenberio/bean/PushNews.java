/*
 * Push notification: title, alert, timestamps and ids, with the nested PushMessage holding
 * coordinates and text.
 */
package com.zenberio.bean;

public class PushNews {
	
	public String title;
	public PushMessage message;
	public String alert;
	public String date;
	public long time;
	public int type;//0:文字,1:语音 2：邀请
	public long msgid;
	public long userid;
	public long fromuserid;
	public long id;
}
