/*
 * Starts MessageService after a connectivity change if it is not found running. On
 * CONNECTIVITY_ACTION it scans the running services, with Integer.MAX_VALUE so the list is not cut
 * short, for a fixed class name string. It calls startService only when no entry matches, and it
 * ignores other actions.
 */
package com.zenberio.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.android.util.DLog;
import com.zenberio.service.message.MessageService;

public class NetworkReceiver extends BroadcastReceiver {
 
	@Override
	public void onReceive(Context context, Intent intent) {
 
		if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
 
			boolean isRunning = false;
			ActivityManager manager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			for (RunningServiceInfo service : manager
					.getRunningServices(Integer.MAX_VALUE)) {
				if ("com.zenberio.Service.MessageService"
						.equals(service.service.getClassName())) {
					isRunning = true;
					break;
				}
			}
 
			// Calling startService on a service that is already running does not create a second
			// instance; the existing one gets another start request.
			if (!isRunning) {
				Intent intents = new Intent(context, MessageService.class);
				context.startService(intents);
				DLog.v("TAG", "开机自动服务自动启动.....");
			} 
 		}
	}
 
}
