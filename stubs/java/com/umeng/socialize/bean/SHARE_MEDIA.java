/*
 * Stand-in for the Umeng social-share SDK, which cannot be had here: the share platforms the app
 * names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	EMAIL, SMS, DOUBAN, RENREN
}
