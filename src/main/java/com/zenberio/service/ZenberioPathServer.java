/*
 * Builds the app's storage directory paths from one root chosen at startup, and creates those
 * directories. initRootPaht must run before any getter, because every getter puts root in front of
 * its path. It picks a zenberio folder on mounted external storage, or otherwise the app's cache
 * directory. Each getter builds its path only once, then calls exitesFolder on every call so the
 * directory is created again if it has been deleted.
 */
package com.zenberio.service;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.android.util.DLog;

import java.io.File;

/**
 * 
 * ClassName: ZenberioPathServer<br/>
 * Function: 提供应用所有的相关路径以及创建<br/>
 */
public class ZenberioPathServer {

	private static ZenberioPathServer zenberioPathServer = new ZenberioPathServer();

	public static ZenberioPathServer get() {
		return zenberioPathServer;
	}

	private String root;// 根目录

	private String mineHeadPicPath;// 头像路径

	private String imVoicePath;// 语音路径

	/**
	 * 
	 * initRootPaht: 初始化根目录. <br/>
	 */
	public void initRootPaht(Context context) {
		String path = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getPath();
		}
		// If external storage is not mounted, path stays null and root becomes the cache
		// directory. If it is mounted at /sdcard, root becomes "/sdcard/zenberio/".
		if (TextUtils.isEmpty(path)) {
			// 使用内置存储
			root = context.getCacheDir().getPath() + "/";
		} else {
			root = path + "/zenberio/";
		}

		DLog.d(getClass().getSimpleName(), "the path of app:" + path);
	}

	/**
	 * 
	 * getMineHeadPicPath: 获取头像存储路径. <br/>
	 */
	public String getMineHeadPicPath() {
		// The path is built once and cached, so a later initRootPaht call does not change it. With
		// root "/sdcard/zenberio/" it becomes "/sdcard/zenberio/image/camera/".
		if (TextUtils.isEmpty(mineHeadPicPath)) {
			mineHeadPicPath = root + "image/camera/";
		}

		exitesFolder(mineHeadPicPath);

		return mineHeadPicPath;
	}

	/**
	 * 
	 * getVoiceCacheDir: 获取语音缓存路径. <br/>
	 */
	public String getVoiceCacheDir() {
		if (TextUtils.isEmpty(imVoicePath)) {
			imVoicePath = root + "cache/voice/";
		}

		exitesFolder(imVoicePath);

		return imVoicePath;
	}

	private String videoPath;// 视频路径

	/**
	 * 
	 * getVideoCacheDir: 获取视频缓存路径. <br/>
	 */
	public String getVideoCacheDir() {
		if (TextUtils.isEmpty(videoPath)) {
			videoPath = root + "cache/video/";
		}

		exitesFolder(videoPath);

		return videoPath;
	}

	/**
	 * 
	 * exitesFolder:(判断文件目录是否存在，如果不存在，创建目录). <br/>
	 */
	public void exitesFolder(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// mkdirs also creates missing parent directories; its boolean result is not checked.
			file.mkdirs();
		}
	}

	/**
	 * 
	 * exitesFile:文件是否存在且非空，如果存在但文件大小为0，删除当前文件. <br/>
	 */
	public boolean exitesFile(String path) {
		File file = new File(path);
		// A missing file returns false. A zero-length file is deleted and also returns false, so
		// only a non-empty file returns true.
		if (file.exists()) {
			if (file.length() > 0) {
				return true;
			} else {
				file.delete();
			}
		}
		return false;
	}

	private String appImageCacheDir;// ImageView缓存文件地址

	/**
	 * 
	 * getAppImageCacheDir: 获取图片的缓存路径. <br/>
	 */
	public String getAppImageCacheDir() {
		if (TextUtils.isEmpty(appImageCacheDir)) {
			appImageCacheDir = root + "cache/image/";
		}

		exitesFolder(appImageCacheDir);

		return appImageCacheDir;
	}

	private String tencent;// Tencent缓存文件地址

	/**
	 * 
	 * getTencentDir: 腾讯分享缓存文件地址. <br/>
	 */
	public String getTencentDir() {
		if (TextUtils.isEmpty(tencent)) {
			tencent = root + "cache/segment/";
		}

		exitesFolder(tencent);

		return tencent;
	}

}
