package com.android.util;

/**
 * 可取消线程
 * 
 * @see Runnable
 * @see Cancelable
 * 
 */
public interface CancelableRunnable extends Cancelable, Runnable {

}
