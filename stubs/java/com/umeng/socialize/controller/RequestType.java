/*
 * Stand-in for the Umeng social-share SDK, which cannot be had here: the kind of share service
 * asked for.
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
