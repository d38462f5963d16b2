/*
 * Holds application key strings as public constants for other classes.
 */
package com.zenberio.utils;

public class Conf {
	/**
	 * API Key
	 */
	public static final String	APIKEY	= "YOUR_API_KEY";

	public static final String	SINA_APP_KEY    = "YOUR_SINA_APP_KEY";

}
