/*
 * Singleton front for BitmapCache, plus helpers that turn image URLs into file paths under the app
 * image cache directory. The path prefixes are built once at class load from the path server. The
 * resulting paths serve both as file locations and as BitmapCache keys.
 */
package com.zenberio.cache.image;

import android.graphics.Bitmap;

import com.zenberio.service.ZenberioPathServer;

public final class ImageCacheFactory {

	private static final ImageCacheFactory imageCacheFactory = new ImageCacheFactory();

	private static final String SMALLIMAGECACHE = ZenberioPathServer.get()
			.getAppImageCacheDir()
			+ "bm1111";
	private static final String BIGIMAGECACHE = ZenberioPathServer.get()
			.getAppImageCacheDir()
			+ "bm2222";
	private static final String UNKNOW = "bm0000";

	public static final ImageCacheFactory get() {

		return imageCacheFactory;
	}

	public Bitmap getBitmap(String key, int width) {

		Bitmap bitmap = BitmapCache.getInstance().getBitmap(key, width);

		return bitmap;
	}

	public boolean saveBitmap(String key, Bitmap bitmap) {

		BitmapCache.getInstance().saveBitmap(key, bitmap);

		return false;
	}

	/**
	 * URLs containing "map" and "=" keep the text from the last "=" on, so ".../map?id=42" becomes
	 * prefix + "_map_=42". Other URLs keep the name between the last "/" and the last ".", so
	 * ".../p/photo.jpg" gives prefix + "_photo". If there is no later "." the name falls back to
	 * UNKNOW.
	 */
	public static String generateKey(String url) {
		String imgName;
		if ((url.contains("map")) && (url.contains("="))) {
			imgName = SMALLIMAGECACHE
					+ "_map_"
					+ url.substring(url.lastIndexOf("="), url.length());
		} else {
			try {
				imgName = url.substring(url.lastIndexOf("/") + 1,
						url.lastIndexOf("."));
			} catch (Exception e) {
				imgName = UNKNOW;
			}
			imgName = SMALLIMAGECACHE + "_" + imgName;
		}
		return imgName;
	}
	
	public static String generateDatKey(String url) {
		String imgName = null;
		try {
			imgName = url.substring(url.lastIndexOf("/") + 1,
					url.lastIndexOf("."));
		} catch (Exception e) {
		}
		return ZenberioPathServer.get().getTencentDir() + imgName;
	}

	/**
	 * Non-map names use the large-image prefix; map URLs longer than 54 characters take characters
	 * 44 to 53 and keep the small-image prefix.
	 */
	public static String generateBigKey(String url) {
		String imgName;
		if ((url.contains("map")) && (url.length() > 54)) {
			imgName = SMALLIMAGECACHE + "_map_" + url.substring(44, 54);
		} else {
			try {
				imgName = url.substring(url.lastIndexOf("/") + 1,
						url.lastIndexOf("."));
			} catch (Exception e) {
				imgName = UNKNOW;
			}
			imgName = BIGIMAGECACHE + "_" + imgName;
		}
		return imgName;
	}

}
