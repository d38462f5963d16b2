package com.zenberio.netaffair.params;

/**
 * 网络服务的基本参数（超时，单位毫秒）
 */
public class BasicServiceParams {

	/**
	 * All three are in milliseconds and 0 until set.
	 */
	private int mDefaultConnTimeout;
	private int mDefaultSendTimeout;
	private int mDefaultRecvTimeout;

	public int getDefaultConnTimeout() {
		return mDefaultConnTimeout;
	}

	public void setDefaultConnTimeout(int timeout) {
		mDefaultConnTimeout = timeout;
	}

	public int getDefaultSendTimeout() {
		return mDefaultSendTimeout;
	}

	public void setDefaultSendTimeout(int timeout) {
		mDefaultSendTimeout = timeout;
	}

	public int getDefaultRecvTimeout() {
		return mDefaultRecvTimeout;
	}

	public void setDefaultRecvTimeout(int timeout) {
		mDefaultRecvTimeout = timeout;
	}

	/**
	 * 将本参数复制到target中，target为null时不做任何事
	 */
	public void applyTo(BasicServiceParams target) {
		if (target == null) {
			return;
		}
		// Copied field by field, so later changes to this object do not reach target.
		target.mDefaultConnTimeout = mDefaultConnTimeout;
		target.mDefaultSendTimeout = mDefaultSendTimeout;
		target.mDefaultRecvTimeout = mDefaultRecvTimeout;
	}
}
