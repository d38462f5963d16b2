/*
 * Carries a platform failure as an optional integer code, a code name and a message, the message
 * also becoming the exception's detail text.
 */
package com.zenberio.netaffair.exception;

/**
 * 平台调用服务可能抛出的异常
 */
public class HiypPlatformException extends Exception {
	private static final long serialVersionUID = 1L;
	private String mCodeName = null;
	private String mMessage = null;
	
	/**应用层业务异常码*/
	private int mCode;
	
	public HiypPlatformException(int code, String codeName, String message) {
		super(message);
		mCode = code;
		mCodeName = codeName;
		mMessage = message;
	}
	
	/**
	 * Leaves the code at 0 and the code name null.
	 */
	public HiypPlatformException(String message) {
		super(message);
		mMessage = message;
	}
	
	/**
	 * The code stays 0 here as well.
	 */
	public HiypPlatformException(String codeName, String message) {
		super(message);
		mCodeName = codeName;
		mMessage = message;
	}
	
	/**
	 * 应用业务异常码
	 * @return
	 */
	public int getHiypPlatformExceptionCode() {
		return mCode;
	}
	
	/**
	 * 应用层业务异常描述符
	 * @return
	 */
	public String getHiypPlatformExceptionCodeName() {
		return mCodeName;
	}
	
	/**
	 * 应用层描述信息
	 * @return
	 */
	public String getHiypPlatformExceptionMessage() {
		// Returns the same text passed to super, matching getMessage().
		return mMessage;
	}
}
