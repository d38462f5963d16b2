/*
 * Push payload: x and y coordinates, text and an int type.
 */
package com.zenberio.bean;

public class PushMessage {
	
	public double x;
	public double y;
	public String text;
	public int  type;
}
