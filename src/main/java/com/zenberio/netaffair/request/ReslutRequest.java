/*
 * Sends name/value requests to the server URL. A subclass chooses GET or POST in the constructor
 * and adds parameters through setRequestParams. It may call mixpassKey and
 * setThirdPartyLoginHeader, then implements send() by calling send(uri) for the body or send2(uri)
 * when only success matters. Each request carries fixed version and client-type headers.
 * Parameters become a URL-encoded query for GET or a form entity for POST. Cancellation sets a
 * flag and shuts down the connection manager; the flag is checked before execute and again when
 * execute fails. Only HTTP 200 counts as success.
 */
package com.zenberio.netaffair.request;

import android.text.TextUtils;

import com.android.util.Cancelable;
import com.android.util.DLog;
import com.zenberio.analysis.ErrorAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.bean.Session;
import com.zenberio.netaffair.api.GlabAffairConfig;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.utils.FlowDebugInputStream;
import com.zenberio.service.SessionServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public abstract class ReslutRequest<R> implements Cancelable {

	protected static final String METHOD_POST = "POST";
	protected static final String METHOD_GET = "GET";

	private static final String REQUEST_TAG = ">>";
	private HttpClient mHttpClient;
	protected boolean mCancelled;
	/**
	 * Set by mixpassKey; when non-null, send and send2 copy its value into the sessionkey header
	 * rather than into the parameters.
	 */
	private BasicNameValuePair keyPair = null;
	/**
	 * Parameters in insertion order; duplicate keys are kept, so a key added twice appears twice
	 * in the query or form.
	 */
	private ArrayList<NameValuePair> mRequestParams = new ArrayList<NameValuePair>(
			1);

	private HttpRequestBase mHttpRequest;

	/**
	 * Any method other than GET, compared case-insensitively, yields POST, and the send methods
	 * later cast it to HttpPost.
	 */
	public ReslutRequest(String method) {

		if (method.equalsIgnoreCase("GET")) {
			mHttpRequest = new HttpGet();
		} else {
			mHttpRequest = new HttpPost();
		}
		// 版本号
		mHttpRequest.setHeader("versions", "3.0");
		mHttpRequest.setHeader("clienttype", "TELEANDROID");
		mHttpRequest.setHeader("clientversions", "3.3.0");
	}

	/**
	 * Captures the session key at this call, so a later session change is not seen unless this
	 * runs again; with no session or an empty key, keyPair keeps its previous value.
	 */
	public void mixpassKey() {
		Session session = SessionServer.get().getSession();
		if (session != null) {
			if (!TextUtils.isEmpty(session.getSessionkey())) {
				keyPair = new BasicNameValuePair("sessionkey",
						session.getSessionkey());
			}
		}
	}

	/**
	 * submittime is always set while a request exists; opentoken is set only for a non-null token,
	 * and dumpRequest masks it in the log.
	 */
	public void setThirdPartyLoginHeader(String submittime, String accessToken) {
		if (mHttpRequest != null) {
			mHttpRequest.setHeader("submittime", submittime);
			if (accessToken != null) {
				mHttpRequest.setHeader("opentoken", accessToken);
			}
		}
	}

	public synchronized ReslutRequest<R> setHttpClient(HttpClient httpClient) {
		mHttpClient = httpClient;
		return this;
	}

	/**
	 * Null or empty values are skipped, so such a parameter never reaches the query or form.
	 */
	protected final void setRequestParams(String key, String value) {
		if (!TextUtils.isEmpty(value))
			mRequestParams.add(new BasicNameValuePair(key, value));
	}

	protected void setStreamEntity(String key, ByteArrayOutputStream outBytes) {

	}

	@Override
	public void cancel() {
		// Synchronized with the lazy client creation in the send methods, so a racing cancel
		// either sets the flag before it is checked or shuts down the new client.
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
	 * Values of the sessionkey and opentoken headers are logged as "***"; parameters are logged in
	 * full.
	 */
	protected final void dumpRequest(HttpRequestBase requestBase,
			ArrayList<NameValuePair> mRequestParams) {
		DLog.d(REQUEST_TAG, requestBase.getRequestLine().toString());
		Header[] headers = requestBase.getAllHeaders();
		for (Header header : headers) {
			// 会话密钥和令牌不写入日志
			if ("sessionkey".equalsIgnoreCase(header.getName())
					|| "opentoken".equalsIgnoreCase(header.getName())) {
				DLog.d(REQUEST_TAG, header.getName() + ": ***");
			} else {
				DLog.d(REQUEST_TAG, header.toString());
			}
		}
		for (NameValuePair param : mRequestParams) {
			DLog.d(REQUEST_TAG, param.toString());
		}
	}

	public InputStream send(String uri) throws IOException,
			HiypPlatformException, JSONException, CancellationException {

		String reUri = uri;
		if (keyPair != null) {
			mHttpRequest.setHeader("sessionkey", keyPair.getValue());
		}
		if (mHttpRequest.getMethod().equalsIgnoreCase("GET")) {
			mHttpRequest.setHeader("Content-Type",
					"text/xml; charset=utf-8");
			// Builds "uri?a=1&b=2" from the parameters in insertion order, values URL-encoded as
			// UTF-8.
			if (!mRequestParams.isEmpty()) {
				StringBuffer sb = new StringBuffer();
				boolean first = true;
				for (NameValuePair nameValuePair : mRequestParams) {
					if (!first) {
						sb.append("&");
					} else {
						first = false;
					}
					sb.append(nameValuePair.getName()).append("=")
							.append(URLEncoder.encode(nameValuePair.getValue(), "UTF-8"));
				}
				reUri = (reUri + "?") + sb;
			}
		} else {
			// With no parameters, POST sends no entity and declares text/xml.
			HttpPost httpPost = (HttpPost) mHttpRequest;
			if (!mRequestParams.isEmpty()) {
				httpPost.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
				// Encodes the same list as the GET branch, in the same order, but as the request
				// body.
				httpPost.setEntity(new UrlEncodedFormEntity(mRequestParams,
						"UTF-8"));
			} else {
				httpPost.setHeader("Content-Type",
						"text/xml; charset=utf-8");
			}
		}
		// GlabAffairConfig.toServerUrl makes the full URL; a malformed result makes URI.create
		// throw IllegalArgumentException.
		mHttpRequest.setURI(URI.create(GlabAffairConfig.toServerUrl(reUri)));

		synchronized (this) {
			if (mHttpClient == null) {
				mHttpClient = new DefaultHttpClient();
			}
		}

		// Checked after the client exists, so an earlier cancel stops the request before any
		// connection is made.
		if (mCancelled) {
			throw new CancellationException();
		}
		if (GlabAffairConfig.DEBUG) {
			dumpRequest(mHttpRequest, mRequestParams);
		}
		HttpResponse response;
		try {
			// A connect timeout or IllegalStateException during execute becomes
			// CancellationException when the flag is set, so a cancelled caller sees one exception
			// type.
			response = mHttpClient.execute(mHttpRequest);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			if (mCancelled) {
				throw new CancellationException();
			}
			throw e;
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
			// The Status-Code header is parsed only for logging and does not affect success; a
			// non-numeric value still throws NumberFormatException.
			Header statusCodeHeader = response.getFirstHeader("Status-Code");
			DLog.e("statusCode", statusCode + "");
			if (statusCodeHeader != null) {
				int initernalCode = Integer
						.parseInt(statusCodeHeader.getValue());
				DLog.e("initernalCode", initernalCode + "");
			}
			HttpEntity entity = response.getEntity();
			InputStream content = null;
			if (entity != null) {
				InputStream is = entity.getContent();
				if (is != null) {
					content = new FlowDebugInputStream(is);
				}

				// Only exactly 200 succeeds; other 2xx codes, such as 204, take the error path and
				// throw.
				if (statusCode == 200)
				{
					// 可以正常获得后台返回值
				} else {
					// 错误返回值
					try {
						if (content != null) {
							ErrorAnalysis errorAnalysis = new ErrorAnalysis();
							Analysis.parseFromString(errorAnalysis, content);
							DLog.e("analysis.getMessage()", "=="+errorAnalysis.getMessage());
							// The exception carries both the HTTP status and the parsed code and
							// message; the finally aborts the request so the connection is
							// released.
							throw new HiypPlatformException(statusCode,
									errorAnalysis.getCode(), errorAnalysis.getMessage());
						} else {
							throw new HiypPlatformException("statusCode :"
									+ statusCode + " ,no content respone");
						}
					} finally {
						mHttpRequest.abort();
					}
				}
			}
			// Null when there is no entity, even for an error status.
			return content;
		}
		return null;
	}

	/**
	 * Same request building as send. On 200, however, the entity is consumed unread (releasing the
	 * connection) and this returns null, so the caller gets only success or an exception. On an
	 * error status with no entity, it also returns null without throwing.
	 */
	public InputStream send2(String uri) throws IOException,
			HiypPlatformException, JSONException, CancellationException {

		// The request building up to execute is the same as in send, step for step, so a change to
		// one belongs in both.
		String reUri = uri;
		if (keyPair != null) {
			mHttpRequest.setHeader("sessionkey", keyPair.getValue());
		}
		if (mHttpRequest.getMethod().equalsIgnoreCase("GET")) {
			mHttpRequest.setHeader("Content-Type",
					"text/xml; charset=utf-8");
			if (!mRequestParams.isEmpty()) {
				StringBuffer sb = new StringBuffer();
				boolean first = true;
				for (NameValuePair nameValuePair : mRequestParams) {
					if (!first) {
						sb.append("&");
					} else {
						first = false;
					}
					sb.append(nameValuePair.getName()).append("=")
							.append(URLEncoder.encode(nameValuePair.getValue(), "UTF-8"));
				}
				reUri = (reUri + "?") + sb;
			}
		} else {
			HttpPost httpPost = (HttpPost) mHttpRequest;
			if (!mRequestParams.isEmpty()) {
				httpPost.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
				httpPost.setEntity(new UrlEncodedFormEntity(mRequestParams,
						"UTF-8"));
			} else {
				httpPost.setHeader("Content-Type",
						"text/xml; charset=utf-8");
			}
		}
		mHttpRequest.setURI(URI.create(GlabAffairConfig.toServerUrl(reUri)));

		synchronized (this) {
			if (mHttpClient == null) {
				mHttpClient = new DefaultHttpClient();
			}
		}

		if (mCancelled) {
			throw new CancellationException();
		}
		if (GlabAffairConfig.DEBUG) {
			dumpRequest(mHttpRequest, mRequestParams);
		}
		HttpResponse response;
		try {
			response = mHttpClient.execute(mHttpRequest);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			if (mCancelled) {
				throw new CancellationException();
			}
			throw e;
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
			InputStream content =null;
			// Only exactly 200 succeeds; on this branch the Status-Code header is read only for
			// logging.
			if (statusCode == 200)
			{
				if (response.getEntity() != null) {
					// consumeContent reads the body to its end so the connection can be reused;
					// none of it is returned.
					response.getEntity().consumeContent();
				}
				Header statusCodeHeader = response.getFirstHeader("Status-Code");
				DLog.e("statusCode", statusCode + "");
				if (statusCodeHeader != null) {
					int initernalCode = Integer
							.parseInt(statusCodeHeader.getValue());
					DLog.e("initernalCode", initernalCode + "");
				}
			}
			else
			{
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream is = entity.getContent();
					if (is != null) {
						content = new FlowDebugInputStream(is);
					}
					// Either branch throws, and the finally aborts the request so the connection
					// is released.
					try {
						if (content != null) {
							ErrorAnalysis errorAnalysis = new ErrorAnalysis();
							Analysis.parseFromString(errorAnalysis, content);
							DLog.e("analysis.getMessage()", "=="+errorAnalysis.getMessage());
							throw new HiypPlatformException(statusCode,
									errorAnalysis.getCode(), errorAnalysis.getMessage());
						} else {
							throw new HiypPlatformException("statusCode :"
									+ statusCode + " ,no content respone");
						}
					} finally {
						mHttpRequest.abort();
					}
				}
			}

			// content is null on every path that reaches here: the 200 branch never sets it, and
			// the error branch throws whenever an entity exists.
			return content;
		}
		return null;
	}

}
