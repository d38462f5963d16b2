/*
 * Stand-in for the Umeng social-share SDK, which cannot be had here: a share service. It keeps
 * the content and image it is given; openShare shows nothing.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	private ShareConfig mConfig = new ShareConfig();
	private String mShareContent;
	private UMImage mShareMedia;

	public ShareConfig getConfig() {
		return mConfig;
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setShareMedia(UMImage media) {
		mShareMedia = media;
	}

	public void openShare(Activity activity, boolean forceLogin) {
	}
}
