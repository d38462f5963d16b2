/*
 * Sends requests to the message URL. A subclass picks GET or POST in the constructor and may queue
 * a byte body through setStreamEntity. It implements send() by calling send(uri), which builds and
 * runs the request and returns the response body as a stream. For POST, the constructor installs a
 * client with a single-connection manager for http on port 80 and https on port 443; otherwise a
 * DefaultHttpClient is created lazily on the first send. cancel() sets a flag and shuts down the
 * connection manager, and send reports a failure after cancel as CancellationException. A response
 * succeeds only when the HTTP status and the optional Status-Code header are both in 200–299.
 */
package com.zenberio.netaffair.request;

import com.android.util.Cancelable;
import com.android.util.DLog;
import com.zenberio.analysis.ErrorAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.api.GlabAffairConfig;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.utils.FlowDebugInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.CancellationException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;
import org.json.JSONException;

/**
 * 网络请求抽象类
 * 
 * @param <R>
 */
public abstract class MessageRequest<R> implements Cancelable {

	protected static final String METHOD_POST = "POST";
	protected static final String METHOD_GET = "GET";

	private static final String REQUEST_TAG = ">>";
	private HttpClient mHttpClient;
	protected boolean mCancelled;

	/**
	 * Byte bodies by key; send reads only the entry under "Content", and POST attaches it as the
	 * entity only when the map is non-empty.
	 */
	private HashMap<String, byte[]> mStreamParams = new LinkedHashMap<String, byte[]>(
			1);

	private HttpRequestBase mHttpRequest;

	/**
	 * Any method string other than GET, compared case-insensitively, yields a POST request.
	 */
	public MessageRequest(String method) {

		if (method.equalsIgnoreCase("GET")) {
			mHttpRequest = new HttpGet();
		} else {
			mHttpRequest = new HttpPost();

			HttpClient client = new DefaultHttpClient();
			HttpParams params = client.getParams();
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			//配置http的模式
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			//配置https的模式
			schemeRegistry.register(new Scheme("https", SSLSocketFactory
			.getSocketFactory(), 443));
			
			//配置管理器  采用单连接
			ClientConnectionManager mClientConnectionManager = new SingleClientConnManager(
					params, schemeRegistry);
			
			// This local shadows the field; the setHttpClient call on the next line is what stores
			// the client.
			HttpClient mHttpClient = new DefaultHttpClient(
					mClientConnectionManager, params);
			setHttpClient(mHttpClient);
		}
	}

	public synchronized MessageRequest<R> setHttpClient(HttpClient httpClient) {
		mHttpClient = httpClient;
		return this;
	}

	/**
	 * outBytes must be non-null; a zero-length array is dropped, so the map stays empty and POST
	 * then sends no entity and declares text/xml.
	 */
	protected void setStreamEntity(String key, byte[] outBytes) {
		if (outBytes.length > 0)
			mStreamParams.put(key, outBytes);
	}

	@Override
	public void cancel() {
		// Synchronized with the lazy client creation in send: a cancel racing with it either sets
		// the flag before send checks it or finds the new client and shuts it down.
		synchronized (this) {
			mCancelled = true;
			if (mHttpClient != null) {
				mHttpClient.getConnectionManager().shutdown();
			}
		}
	}

	@Override
	public boolean isCanceled() {
		return mCancelled;
	}

	public abstract R send() throws HiypPlatformException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException,
			JSONException;

	/**
	 * Logs the request line and each header under the ">>" tag; send calls it only when
	 * GlabAffairConfig.DEBUG is set.
	 */
	protected final void dumpRequest(HttpRequestBase requestBase,
			HashMap<String, byte[]> mStreamParams) {
		DLog.d(REQUEST_TAG, requestBase.getRequestLine().toString());
		Header[] headers = requestBase.getAllHeaders();
		for (Header header : headers) {
			DLog.d(REQUEST_TAG, header.toString());
		}
		byte[] content = mStreamParams.get("Content");
		if (content != null) {
			DLog.d(REQUEST_TAG, content.toString());
		}
	}

	/**
	 * Returns the body wrapped in FlowDebugInputStream for the caller to read and close, or null
	 * when the response has no status line or no entity; error statuses throw
	 * HiypPlatformException.
	 */
	public InputStream send(String uri) throws IOException,
			HiypPlatformException, JSONException {

		String reUri = uri;
		if (mHttpRequest.getMethod().equalsIgnoreCase("GET")) {
			mHttpRequest.setHeader("Content-Type",
					"text/xml; charset=utf-8");
			// GET always gets a trailing "?" with nothing after it, and queued stream bodies are
			// not sent.
			reUri = reUri + "?";

		} else {
			HttpPost httpPost = (HttpPost) mHttpRequest;

			if (!mStreamParams.isEmpty()) {
				httpPost.setHeader("Content-Type",
						"application/x-www-form-urlencoded");

				ByteArrayEntity byteArrayEntity = new ByteArrayEntity(
						mStreamParams.get("Content"));
				byteArrayEntity.setContentType("binary/octet-stream");
				httpPost.setEntity(byteArrayEntity);
			} else {
				httpPost.setHeader("Content-Type",
						"text/xml; charset=utf-8");
			}
		}
		// GlabAffairConfig.toMessageUrl turns the relative uri into the full URL; URI.create
		// throws IllegalArgumentException if the result is malformed.
		mHttpRequest.setURI(URI.create(GlabAffairConfig.toMessageUrl(reUri)));

		synchronized (this) {
			if (mHttpClient == null) {
				mHttpClient = new DefaultHttpClient();
			}
		}

		// Checked after the client exists, so a cancel that came earlier stops the request before
		// any connection is made.
		if (mCancelled) {
			throw new CancellationException();
		}
		if (GlabAffairConfig.DEBUG) {
			dumpRequest(mHttpRequest, mStreamParams);
		}
		HttpResponse response;
		// If execute fails with IllegalStateException while the cancel flag is set, it is reported
		// as CancellationException; otherwise it is rethrown unchanged.
		try {
			response = mHttpClient.execute(mHttpRequest);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			if (mCancelled) {
				throw new CancellationException();
			}
			throw e;
		}
		StatusLine statusLine = response.getStatusLine();
		if (statusLine != null) {
			int statusCode = statusLine.getStatusCode();
			// Defaults to 200, so without a Status-Code header only the HTTP status counts. For
			// example, HTTP 200 with Status-Code 203 fails the range check below and is treated as
			// an error. A non-numeric header value makes parseInt throw NumberFormatException.
			int initernalCode = 200;
			Header statusCodeHeader = response
					.getFirstHeader("Status-Code");
			if (statusCodeHeader != null) {
				initernalCode = Integer
						.parseInt(statusCodeHeader.getValue());
			}

			HttpEntity entity = response.getEntity();
			InputStream content = null;
			if (entity != null) {
				InputStream is = entity.getContent();
				if (is != null) {
					content = new FlowDebugInputStream(is);
				}
				if ((statusCode >= 200 && statusCode < 300)
						&& (initernalCode >= 200 && initernalCode < 300)) {
					// 可以正常获得后台返回值
					
				} else {
					// The error body is parsed into a code and message and thrown; the finally
					// aborts the request so the connection is released whether parsing succeeds or
					// throws.
					try {
						if (content != null) {
							ErrorAnalysis errorAnalysis = new ErrorAnalysis();
							Analysis.parseFromString(errorAnalysis, content);
							throw new HiypPlatformException(errorAnalysis.getCode(),
									errorAnalysis.getMessage());
						} else {
							throw new HiypPlatformException("statusCode :"
									+ statusCode + " ,no content respone");
						}
					} finally {
						mHttpRequest.abort();
					}
				}
			}
			// Null when there is no entity, even for an error status, because the error branch
			// sits inside the entity check.
			return content;
		}

		return null;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams; an
	 * exception during reading leaves inStream open.
	 */
	public byte[] readStream(InputStream inStream) throws Exception {  
	    ByteArrayOutputStream outSteam = new ByteArrayOutputStream();  
	    byte[] buffer = new byte[1024];  
	    int len = -1;  
	    while( (len = inStream.read(buffer, 0, 1024)) != -1 ){  
	        outSteam.write(buffer, 0, len);  
	    }  
	    outSteam.close();  
	    inStream.close();  
	    return outSteam.toByteArray();  
	}
	
	/**** 错误码字典说明 ****
	 * @param internalcode 
	 * @return
	 */
	public String getErrorMessage(int internalcode) {
		String errorMessage = null;
		// Returns a fixed message per internal code; 201 and 202 share one text, and any other
		// code, such as 0 or 200, gets the default.
		switch (internalcode) {
		case 101:
			errorMessage = "客户端请求数据错误，后面无数据请勿解析";
			break;
		case 102:
			errorMessage = "客户端版本过低，后面无数据请勿解析";
			break;
		case 201:
		case 202:
			errorMessage = "服务维护，后面无数据请勿解析";
			break;
		case 203:
			errorMessage = "服务异常，后面无数据请勿解析";
			break;
		default:
			errorMessage = "未定义的错误";
			break;
		}
		return errorMessage;
	}
}
