/*
 * Copies the timeout settings of a BasicServiceParams onto an HttpClient's parameters.
 */
package com.zenberio.netaffair.utils;

import com.zenberio.netaffair.params.BasicServiceParams;

import org.apache.http.client.HttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class HelpUtils {
	/**
	 * 将服务参数应用于客户端
	 *
	 * @param params
	 *            服务参数
	 * @param client
	 *            客户端
	 */
	public static void applyServiceParams(BasicServiceParams params,
			HttpClient client) {
		// 设置超时
		int connTimeout = params.getDefaultConnTimeout();
		int sendTimeout = params.getDefaultSendTimeout();
		int recvTimeout = params.getDefaultRecvTimeout();
		HttpParams ps = client.getParams();
		// HttpClient reads these values as milliseconds. With send 10000 and receive 30000 the
		// socket timeout becomes 30000, while the connect timeout is passed through unchanged.
		ps.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				connTimeout);
		// sendTimeout是Socket，recvTimeout也是Socket，取大
		ps.setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
				sendTimeout > recvTimeout ? sendTimeout : recvTimeout);

	}
}
