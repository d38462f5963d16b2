package com.zenberio.netaffair.impl;

import com.android.util.DLog;
import com.zenberio.netaffair.api.IAssistService;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.params.BasicServiceParams;
import com.zenberio.netaffair.request.MessageRequest;
import com.zenberio.netaffair.request.ReslutRequest;
import com.zenberio.netaffair.utils.HelpUtils;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;
import org.json.JSONException;

/**
 * One request per type may be in flight at a time. abortService is sticky until reset() rebuilds
 * the client and clears the flag.
 */
public abstract class AbstractPlatformService <SerParam extends BasicServiceParams>
	implements IAssistService<SerParam> {
	protected HttpClient mHttpClient;
	protected ReslutRequest<?> mRequest;
	protected MessageRequest<?> mMequest;
	protected SerParam mSerParma;
	protected boolean mIsAborted;
	
	public AbstractPlatformService() {
		reset();
	}

	/**取出当前的参数到param中, param不允许为null */
	public void getParam(BasicServiceParams param) {
		mSerParma.applyTo(param);
	}
	
	/**将param中的参数设置到本次调用参数中, param不允许为null, 立即生效*/
	public void commitParam(BasicServiceParams param) {
		param.applyTo(mSerParma);
		applyServiceParams(mSerParma);
	}
	
	/**将param重新设置到当前的调用参数中, 立即生效*/
	public void resetParam(BasicServiceParams param) {
		param.applyTo(mSerParma);
		applyServiceParams(mSerParma);
	}
	
	/**
	 * 取消当前业务的执行。
	 */
	public void abortService() {
		synchronized (this) {
			mIsAborted = true;
			if (mRequest != null) {
				DLog.d(this.getClass().getSimpleName(),
						"need to cancel the current request : "
						+ mRequest.toString());
				mRequest.cancel();
				mRequest = null;
			}
			
			if (mHttpClient != null) {
				DLog.d(this.getClass().getSimpleName(),
						"current connection is shutdowned");
				// Shutting down the connection manager makes a send that is blocked on I/O fail.
				// That failure is then reported as a CancellationException because mIsAborted is
				// set.
				mHttpClient.getConnectionManager().shutdown();
			}
		}
	}
	
	/**设置业务参数*/
	protected void applyServiceParams(SerParam servParam) {
		HelpUtils.applyServiceParams(servParam, mHttpClient);
	}

	/**检查当前请求是否已经取消*/
	public boolean isAborted() {
		return mIsAborted;
	}
	
	/**
	 * 重置内部状态
	 * 
	 * 在已取消或尚无连接时重建HTTP连接，并清除取消标记。
	 */
	public void reset() {
		// A client that has not been aborted is kept as it is. Otherwise a new client is built on
		// a single-connection manager, reusing the old client's HTTP parameters where there is
		// one.
		if (mIsAborted || mHttpClient == null) {
			HttpClient client;
			if (mHttpClient != null)
				client = mHttpClient;
			else
				client = new DefaultHttpClient();
			
			HttpParams params = client.getParams();
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(
				new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(
				new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			ClientConnectionManager conMgr = 
				new SingleClientConnManager(params, schemeRegistry);

			// The new client replaces the old one without shutting it down. send() shuts down the
			// old client itself after an I/O failure.
			mHttpClient = new DefaultHttpClient(conMgr, params);
			mIsAborted = false;
		}
	}
	
	/**
	 * 用于访问某一平台URL。
	 * 
	 * <T>：后台返回的JSON解析后的结果。
	 * 
	 * @param request 请求实体。
	 * 
	 * @return 返回解析后的后台返回结果。
	 * 
	 * @throws CancellationException 执行被【abortService】取消。
	 * @throws HiypPlatformException 执行过程中后台返回错误码。
	 * @throws ClientProtocolException 执行过程中HTTP协议错误。
	 * @throws IOException 执行过程中网络异常或中断。
	 * @throws JSONException 解析JSON错误。
	 */
	@SuppressWarnings("unchecked")
	protected <T> T send(ReslutRequest<T> request)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		try {
			synchronized (this) {
				if (mIsAborted)
					throw new CancellationException();
				// A second concurrent send on the same instance is rejected rather than queued.
				if (mRequest != null)
					throw new IllegalStateException(
					"Another request is still executing!");
	
				// we set the client for the request and start the
				// connection.
				request.setHttpClient(mHttpClient);
				mRequest = request;
			}
	
			// The call runs outside the lock, so abortService can take the lock and cancel while
			// the request is executing.
			return (T) request.send();
		} catch (CancellationException e) {
			throw e;
		} catch (HiypPlatformException e) {
			if (mIsAborted) {
				throw new CancellationException();
			}
			throw e;
		} catch (ConnectTimeoutException e) {
			if (mIsAborted) {
				throw new CancellationException();
			}
			throw e;
		} catch (IOException e) {

			// The old reference is captured before the reset so it can be shut down after the new
			// client is in place.
			HttpClient oldClient = mHttpClient;
			synchronized (this) {
				// Nulling the field forces reset() to build a fresh client even when no abort has
				// happened.
				if (!mIsAborted) {
					mHttpClient = null;
	
					// got a connection problem - we must reset to ensure
					// future requests succeed.
					reset();
				}
				DLog.w(this.getClass().getSimpleName(), "Connection need reset!");
			}
	
			// if aborted - throw a cancellation exception
			if (mIsAborted) {
				throw new CancellationException();
			}
	
			// make sure we shutdown the old client
			// (clears any connection leaks)
			oldClient.getConnectionManager().shutdown();
	
			throw e;
	
		} finally {
			synchronized (this) {
				// The slot is always cleared, even when the request fails, so the next send is not
				// blocked.
				mRequest = null;
			}
		}
	}
	
	/**
	 * 用于访问某一平台URL。
	 * 
	 * <T>：后台返回的JSON解析后的结果。
	 * 
	 * @param request 请求实体。
	 * 
	 * @return 返回解析后的后台返回结果。
	 * 
	 * @throws CancellationException 执行被【abortService】取消。
	 * @throws HiypPlatformException 执行过程中后台返回错误码。
	 * @throws ClientProtocolException 执行过程中HTTP协议错误。
	 * @throws IOException 执行过程中网络异常或中断。
	 * @throws JSONException 解析JSON错误。
	 */
	@SuppressWarnings("unchecked")
	protected <T> T send(MessageRequest<T> request)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, HiypPlatformException,
			JSONException {
		try {
			synchronized (this) {
				if (mIsAborted)
					throw new CancellationException();
				// This guard uses mMequest, which is separate from mRequest. A MessageRequest and
				// a ReslutRequest can therefore run at the same time, but both share mHttpClient.
				if (mMequest != null)
					throw new IllegalStateException(
					"Another request is still executing!");
	
				// we set the client for the request and start the
				// connection.
				request.setHttpClient(mHttpClient);
				mMequest = request;
			}
	
			return (T) request.send();
		} catch (CancellationException e) {
			throw e;
		} catch (HiypPlatformException e) {
			if (mIsAborted) {
				throw new CancellationException();
			}
			throw e;
		} catch (ConnectTimeoutException e) {
			if (mIsAborted) {
				throw new CancellationException();
			}
			throw e;
		} catch (IOException e) {

			HttpClient oldClient = mHttpClient;
			synchronized (this) {
				if (!mIsAborted) {
					mHttpClient = null;
	
					// got a connection problem - we must reset to ensure
					// future requests succeed.
					reset();
				}
				DLog.w(this.getClass().getSimpleName(), "Connection need reset!");
			}
	
			// if aborted - throw a cancellation exception
			if (mIsAborted) {
				throw new CancellationException();
			}
	
			// make sure we shutdown the old client
			// (clears any connection leaks)
			oldClient.getConnectionManager().shutdown();
	
			throw e;
	
		} finally {
			synchronized (this) {
				mMequest = null;
			}
		}
	}

}
