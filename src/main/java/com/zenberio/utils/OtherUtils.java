package com.zenberio.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * Package and app information from the PackageManager.
 */
public class OtherUtils {

	/**
	 * 当前安装包的versionCode
	 * 
	 * @param context
	 * @return 取不到时为0
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// 0 means the version could not be read.
		return 0;
	}
}
