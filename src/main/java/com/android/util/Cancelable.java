package com.android.util;

/**
 * 可取消的主要类 {@hide}
 * 
 */
public interface Cancelable {

	/**
	 * 取消当前动作
	 * 
	 */
	public void cancel();

	/**
	 * 是否被取消
	 * 
	 * @return true - 取消
	 * @return false - 未取消
	 */
	public boolean isCanceled();
}
