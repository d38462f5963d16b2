/*
 * Runs an app update check through the Umeng update agent and limits it to once per day.
 * checkVersion turns off automatic location, allows checking on any network, enables the automatic
 * popup, registers update and download listeners, then starts the check. The update listener
 * stores the current time through CommonUtils when the status is 0. checkVOnceADay reads that
 * stored time and calls checkVersion only when HTimeUtils reports it is not on the same day as
 * now.
 */
package com.zenberio.utils;

import android.content.Context;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UmengUpdate {
	/**
	 * Created lazily on the first get() call; later calls return the same object.
	 */
	private static UmengUpdate instance = null; 

	public static UmengUpdate get() { 
		if (instance == null) {
			instance = new UmengUpdate();
		}
		return instance;
	}

	public void checkVersion(final Context context) {
		MobclickAgent.setAutoLocation(false);
		// 设置何种网络情况下是否执行检查更新 true是wifi下才检查，false只要有网络都检查
		UmengUpdateAgent.setUpdateOnlyWifi(false); 
		// 设置是否自动弹出提示窗口
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, // 更新状态返回
					UpdateResponse updateInfo) {

				switch (updateStatus) {
				case 0:
					// Only status 0 saves the time, and checkVOnceADay compares against this
					// value, so any other status leaves the next call free to check again.
					CommonUtils.getInstance().saveChackVdate(context, System.currentTimeMillis());
					break; 
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {

			@Override public void OnDownloadStart() { }

			@Override
			public void OnDownloadEnd(int result, String s) {
				// Result 1 shows the completion toast; every other result shows the failure toast.
				if(result==1)
				{
					Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnDownloadUpdate(int arg0) {
			}

		});
		UmengUpdateAgent.update(context);
	}
	/**************    
	 *判断如果当天检查过一次就不检查了，每天只检查一次   
	 */
	public void checkVOnceADay(Context context)
	{
		long today = System.currentTimeMillis();//获取现在的时间

		//获取上次检测版本的时间
		long otherdate = CommonUtils.getInstance().getChackVdate(context);

		//如果另外的时间和今天的日期不一样就检查一次
		boolean atSameday = HTimeUtils.atSameDay(otherdate, today);
		// Example: a stored time from yesterday makes atSameday false, so a check runs; once
		// status 0 saves today's time, later calls today skip it.
		if(!atSameday)
		{
			checkVersion(context);
		}
	}
}
