/*
 * Stand-in for the Sina Weibo SDK, which cannot be had here: the error a Weibo call reports.
 * The stand-in's calls always succeed, so it is never raised.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends Exception {
}
