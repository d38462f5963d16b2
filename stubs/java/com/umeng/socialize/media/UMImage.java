/*
 * Stand-in for the Umeng social-share SDK, which cannot be had here: an image to share, given by
 * its URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private String mUrl;

	public UMImage(Context context, String url) {
		mUrl = url;
	}
}
