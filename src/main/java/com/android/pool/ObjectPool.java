package com.android.pool;

/**
 * 对象池接口
 * 
 * 该对象池接口为泛型结构,可用作管理任意对象
 * 
 */
public interface ObjectPool<O> {

	public O acquire();

	public void release(O o);

	/**
	 * SimpleObjectPool treats a size of zero as unbounded.
	 */
	public void setMaxPoolSize(int size);

	public int getMaxPoolSize();
}
