/*
 * Stand-in for the Tencent QQ SDK, which cannot be had here: the error a QQ call reports. The
 * stand-in's calls always succeed, so none is ever made.
 */
package com.tencent.tauth;

public class UiError {

	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}
