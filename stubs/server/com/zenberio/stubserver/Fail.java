/*
 * Stand-in for the app's backend (test code only): a failed request, answered with this HTTP
 * status (never 200) and the body {"error":{"code":code,"message":message}}.
 */
package com.zenberio.stubserver;

final class Fail extends Exception {

	private static final long serialVersionUID = 1L;

	final int status;
	final String code;

	Fail(int status, String code, String message) {
		super(message);
		this.status = status;
		this.code = code;
	}
}
