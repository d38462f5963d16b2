package com.zenberio.netaffair.utils;

import com.android.util.DLog;
import com.zenberio.netaffair.api.GlabAffairConfig;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 统计响应流量的输入流：数据原样读出，读过的字节数在关闭时写入调试日志
 */
public class FlowDebugInputStream extends FilterInputStream {

	private static final String TAG = "Flow";

	/** 已读字节数 */
	private long mFlowBytes;

	public FlowDebugInputStream(InputStream in) {
		super(in);
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		// The -1 returned at end of stream is not counted.
		if (b >= 0) {
			mFlowBytes++;
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int bytes = super.read(b, off, len);
		// Only bytes actually returned are counted; -1 and 0 leave the total unchanged.
		if (bytes > 0) {
			mFlowBytes += bytes;
		}
		return bytes;
	}

	@Override
	public long skip(long n) throws IOException {
		long bytes = super.skip(n);
		// Skipped bytes were taken from the stream too, so they count.
		if (bytes > 0) {
			mFlowBytes += bytes;
		}
		return bytes;
	}

	@Override
	public void close() throws IOException {
		// Logged before the stream closes, and only while GlabAffairConfig.DEBUG is set.
		if (GlabAffairConfig.DEBUG) {
			DLog.d(TAG, "response bytes: " + mFlowBytes);
		}
		super.close();
	}
}
