package com.zenberio.netaffair.impl;

import com.android.util.DLog;
import com.zenberio.netaffair.api.GlabAffairConfig;
import com.zenberio.netaffair.api.IDownloadService;
import com.zenberio.netaffair.params.BasicServiceParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.concurrent.CancellationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;

/**
 * 文件下载：HTTP GET，响应内容写入调用者的输出流。输出流由调用者关闭，
 * 同一个流可以连续接收多个分段。
 */
public final class DownloadPlatformImpl extends AbstractPlatformService<BasicServiceParams> implements IDownloadService {

	/**
	 * Milliseconds, as BasicServiceParams takes them: 15000, 20000 and 30000.
	 */
	private static final int DEFAULT_CONN_TIME_OUT = 1000 * 15;     // 15 seconds
	private static final int DEFAULT_SEND_TIME_OUT = 1000 * 20;     // 20 seconds
	private static final int DEFAULT_RECV_TIME_OUT = 1000 * 30;     // 30 seconds

	/**
	 * The timeouts are applied once here and used by every request this instance makes.
	 */
	public DownloadPlatformImpl()
	{
		mSerParma = new BasicServiceParams();
		mSerParma.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
		mSerParma.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
		mSerParma.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
		applyServiceParams(mSerParma);
	}

	/**
	 * maxLength and minLength are not applied: every caller passes 0 for both. Returns the
	 * number of bytes written to outputStream.
	 */
	@Override
	public long download(String downloadUrl, long maxLength, long minLength,
			OutputStream outputStream, IDownloadObserver observer)
			throws IOException, CancellationException {

		// An aborted instance refuses new downloads before any request is made.
		if (mIsAborted) {
			throw new CancellationException();
		}

		HttpGet request = new HttpGet();
		DLog.d("Download", "reqUri=" + downloadUrl);
		// The url goes through GlabAffairConfig.toServerUrl first; URI.create throws
		// IllegalArgumentException if the result is not a valid URI.
		request.setURI(URI.create(GlabAffairConfig.toServerUrl(downloadUrl)));

		long downloadedBytes = 0;
		try {
			HttpResponse response = mHttpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			// Only 2xx counts as success; redirects and errors become an HttpResponseException
			// carrying the status code.
			if (statusCode < HttpStatus.SC_OK
					|| statusCode >= HttpStatus.SC_MULTIPLE_CHOICES) {
				throw new HttpResponseException(statusCode, response
						.getStatusLine().getReasonPhrase());
			}

			HttpEntity entity = response.getEntity();
			// 0 without an entity, negative when the server sends no length, so observers must
			// accept both.
			long contentLength = entity != null ? entity.getContentLength() : 0;
			if (observer != null) {
				observer.onConnect(this, contentLength);
			}

			if (entity != null) {
				InputStream in = entity.getContent();
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						// Checked after each read of up to 4096 bytes, so a cancel takes effect
						// within one buffer; bytes already written stay in outputStream.
						if (mIsAborted) {
							throw new CancellationException();
						}
						outputStream.write(buffer, 0, len);
						downloadedBytes += len;
						if (observer != null) {
							observer.onProgress(this, downloadedBytes, contentLength);
						}
					}
				} finally {
					in.close();
				}
			}
			// Flushed even for an empty body; closing stays with the caller.
			outputStream.flush();
		} catch (IOException e) {
			// abortService shuts the connection down, which surfaces here as an I/O error.
			if (mIsAborted) {
				throw new CancellationException();
			}
			throw e;
		} finally {
			// Runs on every path and releases the connection, even when the body was not read to
			// the end.
			request.abort();
		}

		// Reached only when nothing was thrown.
		if (observer != null) {
			observer.onCompleted(this);
		}

		return downloadedBytes;
	}

}
