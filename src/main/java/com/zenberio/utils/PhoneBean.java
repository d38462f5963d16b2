/*
 * Holds a phone number string with public start and end index fields.
 */
package com.zenberio.utils;

/**
 * 这是个手机号码bean 
 *
 */
  public class PhoneBean{

	public int startIndex;
	public int endIndex;

	public String phoneNumber;
	
};
