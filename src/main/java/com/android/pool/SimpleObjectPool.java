package com.android.pool;

import java.util.LinkedList;

/**
 * 简单泛型对象池
 * 
 */
public class SimpleObjectPool<O> implements ObjectPool<O> {

	private LinkedList<O> mLinkedList = new LinkedList<O>();

	private int mMaxPoolSize;

	public SimpleObjectPool(int maxPoolSize) {
		mMaxPoolSize = maxPoolSize;
	}

	/**
	 * 获取对象引用,从链表里返回
	 */
	@Override
	public O acquire() {
		synchronized (this) {
			// Returns null when the pool is empty.
			return mLinkedList != null ? mLinkedList.poll(): null;
		}

	}

	/**
	 * 向链表中添加对象
	 */
	@Override
	public void release(O o) {
		synchronized (this) {
			// Zero means unbounded. Here the object is added even if it is already in the pool.
			if (mMaxPoolSize == 0) {
				// 链表最大容量为0,表示没有链表最大数,添加对象
				mLinkedList.add(o);
			} else {
				// 链表小于最大容量,且链表中不包含此对象,添加对象
				if (mLinkedList.size() < mMaxPoolSize && !mLinkedList.contains(o)) {
					// When the pool is full or already holds an equal object, the released object
					// is dropped.
					mLinkedList.add(o);
				}
			}
		}
	}

	/**
	 * 设置最大链表数
	 */
	@Override
	public void setMaxPoolSize(int maxPoolSize) {
		synchronized (this) {
			//链表最大数参数大于0且小于当前值,将数据释放
			if (maxPoolSize > 0 && maxPoolSize < mMaxPoolSize) {
				// Removes (old limit minus new limit) objects from the head. For example,
				// shrinking from 10 to 4 polls 6 times, whatever the current count. Polling an
				// empty list just returns null.
				int tmpLeave = mMaxPoolSize - maxPoolSize;
				for (int i = 0; i < tmpLeave; i++) {
					mLinkedList.poll();
				}
			}
			// Zero or negative values are stored without trimming.
			mMaxPoolSize = maxPoolSize;
		}
	}

	/**
	 * 获取链表最大数
	 */
	@Override
	public int getMaxPoolSize() {
		return mMaxPoolSize;
	}
}
