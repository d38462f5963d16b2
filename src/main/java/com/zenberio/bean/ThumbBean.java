/*
 * Pairs an image path with a selection flag.
 */
package com.zenberio.bean;

public class ThumbBean {
	public String thumbPath;
	public boolean isSelect;
}
