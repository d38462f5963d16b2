/*
 * Stand-in for the Umeng social-share SDK, which cannot be had here: the share service's
 * platform settings. No share panel is ever shown, so there is nothing to set up.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareConfig {

	public void supportWXPlatform(Context context, String appId, String contentUrl) {
	}

	public void supportWXCirclePlatform(Context context, String appId, String contentUrl) {
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
	}
}
