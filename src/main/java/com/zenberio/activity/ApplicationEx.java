package com.zenberio.activity;

import android.app.Activity;
import android.app.Application;

import com.android.util.DLog;
import com.zenberio.bean.PhraseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 应用程序：持有线程池、打开的Activity和Activity之间传递的全局变量
 */
public class ApplicationEx extends Application {

	/** 用户资料是否完整（1：完整） */
	public static int USER_INFO_INTERGRITY = 0;

	/** 当前通话的ID */
	public static String callId;

	/** 通话开始时间（秒） */
	public static long callStartTime;

	/** 通话时长（秒） */
	public static int callDuration;

	/** 常用语列表 */
	public static ArrayList<PhraseBean> phraseList;

	/**
	 * Set only in onCreate; getInstance returns null until the Application has been created.
	 */
	private static ApplicationEx instance;

	/** 网络请求的线程池 */
	private static final Executor mMainExecutor = Executors
			.newFixedThreadPool(5);

	/** 依次执行的单线程池 */
	private static final Executor mSerialExecutor = Executors
			.newSingleThreadExecutor();

	/** 文件上传下载的线程池 */
	private static final Executor mTransferExecutor = Executors
			.newFixedThreadPool(3);

	/** 打开的Activity，按打开的顺序 */
	private LinkedList<Activity> mActivityList = new LinkedList<Activity>();

	/** Activity之间传递的全局变量 */
	private HashMap<String, Object> mInternalParams = new HashMap<String, Object>();

	public static ApplicationEx getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DLog.d(getClass().getSimpleName(), "onCreate");
	}

	/**
	 * 获取主线程池（网络请求）
	 */
	public Executor getNetworkExecutor() {
		return mMainExecutor;
	}

	/**
	 * 获取单线程池
	 */
	public Executor getSerialExecutor() {
		return mSerialExecutor;
	}

	/**
	 * 获取传输线程池
	 */
	public Executor getTransferExecutor() {
		return mTransferExecutor;
	}

	public synchronized void pushActivity(Activity activity) {
		// The list holds each activity until popActivity removes it.
		mActivityList.add(activity);
	}

	public synchronized void popActivity(Activity activity) {
		mActivityList.remove(activity);
	}

	/**
	 * 设置全局变量
	 */
	public synchronized void setInternalActivityParam(String key, Object obj) {
		mInternalParams.put(key, obj);
	}

	/**
	 * 接收全局变量，接收后移除
	 */
	public synchronized Object receiveInternalActivityParam(String key) {
		// Removing makes each parameter one-shot: a second receive with the same key returns null.
		return mInternalParams.remove(key);
	}

	/**
	 * 关闭除最上面一个（当前）以外的所有Activity
	 */
	public synchronized void finishAllActivityExceptspecial() {
		// The top is the most recently pushed activity. With an empty list it is null and the loop
		// finishes nothing.
		Activity top = mActivityList.isEmpty() ? null : mActivityList.getLast();
		// The loop iterates over a copy so it stays valid if finish() causes the list to change.
		for (Activity activity : new ArrayList<Activity>(mActivityList)) {
			if (activity != top) {
				activity.finish();
			}
		}
	}

	/**
	 * 关闭除指定类以外的所有Activity
	 */
	public synchronized void finishAllActivityExceptOne(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(mActivityList)) {
			// Only an exact class match is kept, so subclasses of cls are finished. Every instance
			// of cls survives.
			if (activity.getClass() != cls) {
				activity.finish();
			}
		}
	}

	/**
	 * 退出应用：关闭所有Activity
	 */
	public synchronized void finishApplication() {
		// Only finishes the activities. The executors and static fields keep their state.
		for (Activity activity : new ArrayList<Activity>(mActivityList)) {
			activity.finish();
		}
	}
}
