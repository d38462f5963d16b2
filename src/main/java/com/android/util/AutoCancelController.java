package com.android.util;

import java.util.HashSet;

/**
 * 自动取消控制器
 * 
 */
public class AutoCancelController {

	public HashSet<Cancelable> mGcSet = null;

	public AutoCancelController() {
		mGcSet = new HashSet<Cancelable>();
	}
	
	AutoCancelController(int init) {
        mGcSet = new HashSet<Cancelable>(init);
    }

	/**
	 * 添加可取消中的组件
	 */
	public boolean add(Cancelable cancelable) {
		// Returns false if an equal component is already held.
		return mGcSet.add(cancelable);
	}

	/**
	 * 移除已完成的组件
	 */
	public boolean remove(Cancelable cancelable) {
		return mGcSet.remove(cancelable);
	}

	/**
	 * 终止并清理所有正在取消中的组件
	 * 
	 */
	public void clean() {
		// cancel() must not add to or remove from this controller, or the iteration fails with
		// ConcurrentModificationException.
		for (Cancelable cancelable : mGcSet) {
			cancelable.cancel();
		}
		mGcSet.clear();
	}

	/**
	 * 清除所有正在取消中的组件
	 * 
	 */
	public void clear() {
		// Drops every component without cancelling it.
		mGcSet.clear();
	}

}
