package com.android.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 可取消的异步任务框架
 * 
 * onPreExecute 在调用 execute 的线程上执行，doInBackground 在给定的 Executor 上执行，
 * onProgressUpdate、onPostExecute 和 onCancelled 通过主线程的 Handler 在主线程上执行。
 * 
 * @param <Params> 执行参数
 * @param <Progress> 进度
 * @param <Result> 结果
 */
public abstract class AsyncFramework<Params, Progress, Result> implements
		Cancelable {

	/** execute() 使用的默认线程池：单线程，任务依次执行 */
	private static final Executor DEFAULT_EXECUTOR = Executors
			.newSingleThreadExecutor();

	/** 主线程的Handler */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** 是否被取消 */
	private volatile boolean mCanceled = false;

	/**
	 * 后台执行，运行在Executor的线程中
	 */
	protected abstract Result doInBackground(Params... params);

	/**
	 * 执行前调用，运行在调用者线程中
	 */
	protected void onPreExecute() {
	}

	/**
	 * 执行完成且未被取消时调用，运行在主线程中
	 */
	protected void onPostExecute(Result result) {
	}

	/**
	 * publishProgress之后调用，运行在主线程中
	 */
	protected void onProgressUpdate(Progress... values) {
	}

	/**
	 * 被取消的任务结束时代替onPostExecute调用，运行在主线程中
	 */
	protected void onCancelled(Result result) {
		onCancelled();
	}

	/**
	 * 被取消的任务结束时调用
	 */
	protected void onCancelled() {
	}

	/**
	 * 任务结束，运行在主线程中：已取消调用onCancelled，否则调用onPostExecute
	 */
	protected void finish(Result result) {
		// Checked on the main thread at finish time, so a cancel that arrives after doInBackground
		// has returned still leads to onCancelled.
		if (isCanceled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}
	}

	/**
	 * 取消当前任务，任务结束时将调用onCancelled
	 */
	@Override
	public void cancel() {
		// Only sets the flag. A running doInBackground is not interrupted and has to poll
		// isCanceled itself.
		mCanceled = true;
	}

	@Override
	public boolean isCanceled() {
		return mCanceled;
	}

	/**
	 * 在后台线程中发布进度，onProgressUpdate将在主线程中被调用
	 */
	protected final void publishProgress(final Progress... values) {
		// Checked only when posting, so progress posted before a cancel can still reach
		// onProgressUpdate afterwards.
		if (!isCanceled()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onProgressUpdate(values);
				}
			});
		}
	}

	/**
	 * 在默认线程池中执行
	 */
	public final AsyncFramework<Params, Progress, Result> execute(
			Params... params) {
		// This executor is one static thread shared by every instance, so a slow task delays all
		// other execute() calls.
		return executeOnExecutor(DEFAULT_EXECUTOR, params);
	}

	/**
	 * 在指定的线程池中执行
	 * 
	 * @return 当前任务
	 */
	public final AsyncFramework<Params, Progress, Result> executeOnExecutor(
			Executor exec, final Params... params) {
		// Runs synchronously before the task is queued, so its setup is always done before
		// doInBackground starts.
		onPreExecute();
		exec.execute(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				boolean completed = false;
				try {
					// 开始之前已被取消的任务不再执行
					if (!isCanceled()) {
						result = doInBackground(params);
					}
					// Reached only if doInBackground returns normally, including when it was
					// skipped because of a cancel.
					completed = true;
				} finally {
					// doInBackground抛出异常时，任务按取消结束
					if (!completed) {
						// The exception still propagates out of run() after this block, and the
						// result stays null.
						mCanceled = true;
					}
					// Always posted, so every execution ends in exactly one of onCancelled or
					// onPostExecute.
					postFinish(result);
				}
			}
		});
		return this;
	}

	private void postFinish(final Result result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				finish(result);
			}
		});
	}
}
