/*
 * Saved phrase: an int id and its text.
 */
package com.zenberio.bean;

/**
 * 常用语
 *
 */

public class PhraseBean {
	
	public int id;
	public String content;

}
