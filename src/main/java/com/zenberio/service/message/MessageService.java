/*
 * Android service that owns one MessageManager and returns it as its binder. Binding and rebinding
 * set the user state to 1 and unbinding sets it to 2. Starting sets the interval to 5 and starts
 * the manager. Destroying stops and drops the manager, then asks for the service to be started
 * again.
 */
package com.zenberio.service.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 类MessageService.java的实现描述：消息接受service，由mangager管理
 * 
 * @see MessageManager
 */
public class MessageService extends Service {
    /** 信息管理 **/
    private MessageManager mMessageManager;

    @Override
    public IBinder onBind(Intent intent) {
        mMessageManager.setUserState(1);
        return mMessageManager;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mMessageManager.setUserState(2);
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager is created only here, so onBind, onRebind and onStart depend on onCreate
        // having run first.
        if (null == mMessageManager) {
            mMessageManager = new MessageManager(getApplicationContext());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Passes 1 to the superclass in place of the caller's flags.
        return super.onStartCommand(intent, 1, startId);
    }

    @Override
    public void onRebind(Intent intent) {
        mMessageManager.setUserState(1);
        super.onRebind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        mMessageManager.setCurrentInterval(5);
        mMessageManager.startMessageService();
    }

    @Override
    public void onDestroy() {
        if (null != mMessageManager) {
            mMessageManager.stopMessageService();
            mMessageManager = null;
        }
        super.onDestroy();
        // A start request made right after teardown makes the system create the service again, so
        // onCreate builds a fresh manager.
        Intent intent = new Intent(MessageService.this, MessageService.class);
        startService(intent);
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }
}
