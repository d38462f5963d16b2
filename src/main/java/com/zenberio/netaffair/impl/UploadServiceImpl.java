/*
 * Uploads a local file to a server with HTTP PUT, either resuming the whole file from a byte
 * offset or sending one 16 KiB piece of it. Each call rebuilds the shared query parameters, sets
 * the session key header if one has been captured, and seeks a RandomAccessFile to the start
 * offset. It then hands the file to TemFileEntity, whose InternalFileStream counts bytes as the
 * HTTP client pulls them and reports throttled progress through onBytesRead. A 2xx response body
 * is parsed as JSON into a result bean, and any other status throws. mRequestParams, keyPair and
 * the progress counters are instance state overwritten by each call.
 */
package com.zenberio.netaffair.impl;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.util.DLog;
import com.zenberio.analysis.UpLoadStatusAnalysis;
import com.zenberio.analysis.bean.UploadFileBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.bean.Session;
import com.zenberio.netaffair.api.GlabAffairConfig;
import com.zenberio.netaffair.api.IUploadService;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.params.BasicServiceParams;
import com.zenberio.netaffair.utils.FlowDebugInputStream;
import com.zenberio.service.SessionServer;
import com.zenberio.transfer.analysis.SegmentStatusAnalysis;
import com.zenberio.transfer.bean.SegmentStatusBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class UploadServiceImpl extends AbstractPlatformService<BasicServiceParams> implements IUploadService{

	/**
	 * Result of the most recent upload call, reset to null at the start of each one; it stays null
	 * when the response has no entity.
	 */
	UploadFileBean mUpLoad = null;

    /**
     * Timeouts in milliseconds, installed into mSerParma by the constructor through
     * applyServiceParams.
     */
    private static final int DEFAULT_CONN_TIME_OUT = 1000 * 15;     // 15 seconds
    private static final int DEFAULT_SEND_TIME_OUT = 1000 * 20;     // 20 seconds
    private static final int DEFAULT_RECV_TIME_OUT = 1000 * 60;     // 60 seconds

    /**
     * Progress is published once at least this many bytes (16 KiB) have been counted since the
     * last publish, or once the interval below has passed.
     */
    private static final long UPLOAD_BYTES_TO_PUBLISH = 1024 * 16;
	private static final long UPLOAD_PUBLISH_INTERVAL = 1500;

	/**
	 * Set only when the session has a non-empty key and never cleared here, so a key captured
	 * earlier stays in place if a later session has none.
	 */
	private BasicNameValuePair keyPair = null;
	/**
	 * Query parameters in insertion order, rebuilt by initParams before every request and then
	 * joined into the URL.
	 */
	private ArrayList<NameValuePair> mRequestParams =
			new ArrayList<NameValuePair>();  /** key =value  */

	/**
	 * Timeouts must be applied through applyServiceParams here so that mHttpClient, used by both
	 * upload methods, is configured before any request.
	 */
	public UploadServiceImpl()
	{
		mSerParma = new BasicServiceParams();
		mSerParma.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
		mSerParma.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
		mSerParma.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
		applyServiceParams(mSerParma);
	}
	/**
	 * 添加临时加密串
	 */
	public void addTemporaryKey() {
		Session hs = SessionServer.get().getSession();
		if(hs != null && !TextUtils.isEmpty(hs.getSessionkey()))
			keyPair = new BasicNameValuePair("sessionkey", hs.getSessionkey());
	}
	
	/**
	 * Null or empty values are dropped, so optional parameters simply vanish from the query
	 * string.
	 */
	protected final void setRequestParams(String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			mRequestParams.add(new  BasicNameValuePair(key,value));
		}
	}
	
	private void initParams(String type, String uid,String filename) {
		
		// Clearing first keeps parameters from a previous request out of this one, since the list
		// is an instance field.
		mRequestParams.clear();
		addTemporaryKey();
		setRequestParams("type", type);
		if(uid != null && !"".equals(uid)){
			setRequestParams("id", uid);
		}
		if(filename != null && !"".equals(filename)){
			setRequestParams("filename", filename);
		}

	}
	
	// 分段续传
	private void initParams(String type, int num,String filename) {
		
		// Segmented variant: num carries the piece id, and filename carries whatever the caller
		// passes (pointUpload passes the file MD5); an empty filename is dropped by
		// setRequestParams.
		mRequestParams.clear();
		addTemporaryKey();
		setRequestParams("type", type);
		setRequestParams("num", Integer.toString(num));
		setRequestParams("filename", filename);

	}
    
    @Override
	public UploadFileBean upload(String url, String type, String id,String filename,
			long lastUploadBytes, File file, UploadObserver observer)
			throws IOException, CancellationException, HiypPlatformException,
			JSONException {
    	
    	// The query becomes type, id, filename in that order, skipping any that are empty.
    	initParams(type, id,filename);
    	mUpLoad = null;
    	// lastUploadBytes is the offset to resume from; 0 sends the whole file.
    	long hasReadBytes = lastUploadBytes;
    	long contentLength = file.length();
    	
    	HttpPut request = new HttpPut();
        
        Uri reqUri = Uri.parse(url);
        if(reqUri == null){
        	throw new IllegalArgumentException("url format error!");
        }
        
        if( !mRequestParams.isEmpty()){
			StringBuffer sb = new StringBuffer();
			boolean first = true;
			for(NameValuePair pair : mRequestParams){
				if(!first)
					sb.append("&");
				else
					first = false;
				// Only values are URL-encoded as UTF-8; names are appended as they are.
				sb.append(pair.getName()).append("=").append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			url = url + "?"+sb;
		}
        DLog.d("Upload","reqUri="+url);
        request.setURI(URI.create(GlabAffairConfig.toServerUrl(url)));
        if(keyPair!=null){
			request.setHeader(keyPair.getName(), keyPair.getValue());
		}
        request.setHeader("versions","3.0");
        request.setHeader("Edrive-UploadFileRange",
        new StringBuilder(String.valueOf(hasReadBytes)).append("-").
        append(String.valueOf(contentLength)).append("/*").toString());
		
		// Starting the publish baseline at the resume offset makes the 16 KiB threshold count only
		// newly sent bytes.
		mLastPublishBytes = hasReadBytes;
		RandomAccessFile f = new RandomAccessFile(file, "r");
        // The entity reads through a FileInputStream on this same file descriptor, which shares
        // its position, so the seek decides where the sent bytes start.
        f.seek(hasReadBytes);
        // Entity length is the remaining bytes, e.g. 5000 - 1000 = 4000, while the counter starts
        // at 1000 so progress is an absolute offset.
        TemFileEntity entity = new TemFileEntity(f, contentLength - hasReadBytes,mLastPublishBytes, observer);
        request.setEntity(entity);
     
        try {
            HttpResponse response = mHttpClient.execute(request);          
            int statusCode = response.getStatusLine().getStatusCode();
            final HttpEntity responseEntity = response.getEntity();
            
            if (responseEntity != null) {
            	InputStream respContent = responseEntity.getContent();
                
                if (statusCode >= HttpStatus.SC_OK
                        && statusCode < HttpStatus.SC_MULTIPLE_CHOICES) {
                	
                	// The completed length is absolute (offset plus bytes sent), so a fully sent
                	// file reads back as the file length.
                	hasReadBytes = entity.getCompletedLength();
                	
                	if (hasReadBytes != contentLength) {
						Log.w(//FIXME:添加完整性的处理
								UploadServiceImpl.class.getSimpleName(),
								"Bytes read not equal to the file length! read:"
										+ hasReadBytes
										+ " file length:" + contentLength);
					}
					if (observer != null) {
						observer.onProgress(this, hasReadBytes, 0L);
					}
          
                	if (respContent != null) {
                		UpLoadStatusAnalysis mpks = new UpLoadStatusAnalysis();
                		Analysis.parseFromString(mpks, new FlowDebugInputStream(respContent));
                		mUpLoad = mpks.uploadBean;
                    }
                	else{
                		// A 2xx reply without a body is treated as a platform error rather than a
                		// null result.
                		throw new HiypPlatformException("statusCode :" + statusCode + " ,no content respone");
                	}
                	
				} else {
					throw new HttpResponseException(statusCode, response
							.getStatusLine().getReasonPhrase());
				}
			}
            
        } finally {
            // Abort runs in finally so the connection is released on success as well as failure,
            // and the file is closed in both cases.
            request.abort();
            f.close();
        }

        // Reached only when no exception was thrown above.
        if (observer != null) {
            observer.onCommitFile(this);
        }

        // mIsAborted is checked after the request finishes, so a cancel during the transfer
        // surfaces as CancellationException instead of a result.
        if (mIsAborted) {
            throw new CancellationException();
        }
        
		return mUpLoad;
	}

    /**
     * Called by InternalFileStream on every read. Because mLastPublishTime starts at 0, the first
     * call publishes at once; after that, e.g. with the last publish at 1000 bytes, nothing is
     * published until 17384 bytes or 1.5 s later.
     */
    protected void onBytesRead(long completedBytes, long increment, UploadObserver observer) {
        if (observer != null) {
            long currentTime = System.currentTimeMillis();
            if ((completedBytes - mLastPublishBytes) >= UPLOAD_BYTES_TO_PUBLISH
                    || (currentTime - mLastPublishTime) >= UPLOAD_PUBLISH_INTERVAL) {
                observer.onProgress(this, completedBytes, 0L);
                DLog.d("Upload","Bytes completed: " + completedBytes);
                mLastPublishBytes = completedBytes;
                mLastPublishTime = currentTime;
            }
        }
    }

    /**
     * Throttling state shared by both upload methods and the stream; the upload methods reset only
     * the byte baseline.
     */
    long mLastPublishBytes;
    long mLastPublishTime;

    /**
     * Wraps the original InputStream in a package that counts its own read
     * bytes.
     */
    private class InternalFileStream extends FilterInputStream {

        /**
         * Running absolute offset, seeded with the start offset rather than 0.
         */
        public long mBytesRead;
        public UploadObserver mObserver;

        protected InternalFileStream(InputStream in, long completedBytes , UploadObserver observer) {
            super(in);
            mObserver = observer;
            mBytesRead = completedBytes;
        }

        @Override
        public int read() throws IOException {
            int readch = super.read();
            if (readch >= 0) {
                // The post-increment passes the count before this byte, so reported progress lags
                // by one byte.
                onBytesRead(mBytesRead++, 1, mObserver);
            }
            return readch;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int bytes = super.read(b, off, len);
            if (bytes >= 0) {
                // The count passed in excludes this chunk; e.g. from 1000, a 4096-byte read
                // reports 1000 and then moves the counter to 5096.
                onBytesRead(mBytesRead, bytes,mObserver);
                mBytesRead += bytes;
            }
            return bytes;
        }

        @Override
        public int read(byte[] b) throws IOException {
            // Routed through the counting overload so each byte is counted once.
            return read(b, 0, b.length);
        }
    }
    
  
    /**
     * Entity that streams a byte range of an open RandomAccessFile and keeps the counting stream
     * in instream so callers can read the final offset after sending.
     */
    class TemFileEntity extends AbstractHttpEntity implements Cloneable {

            public InputStream instream;

            private long contentLength;
            
            private long lastbytes;
            private UploadObserver mObserver;
            
            protected final RandomAccessFile file;

        
            /**
             * contentLength1 is the number of bytes to send and completedBytes the absolute start
             * offset used to seed the counter.
             */
            public TemFileEntity(final RandomAccessFile file,long contentLength1 , long completedBytes,UploadObserver observer) {
                super();
                if (file == null) {
                    throw new IllegalArgumentException("File may not be null");
                }
                this.contentLength = contentLength1;
                this.file = file;
                this.lastbytes = completedBytes;
                this.mObserver = observer;
            }
        
            public boolean isRepeatable() {
                return true;
            }
        
            public long getContentLength() {
                return this.contentLength;
            }
            
            /**
             * Returns a fresh counting stream that is not stored in instream, so
             * getCompletedLength does not see its reads.
             */
            public InputStream getContent() throws IOException {
                return new InternalFileStream(new FileInputStream(this.file
                        .getFD()),lastbytes,mObserver);
            }
            
            /**
             * Works only after writeTo has assigned instream, since it casts that field.
             */
            public long getCompletedLength(){
            	return ((InternalFileStream)instream).mBytesRead;
            }
        
            public void writeTo(final OutputStream outstream) throws IOException {
                if (outstream == null) {
                    throw new IllegalArgumentException("Output stream may not be null");
                }
                // A new counting stream is opened on each write and kept in instream for
                // getCompletedLength.
                instream = new InternalFileStream(new FileInputStream(this.file
                        .getFD()), lastbytes, mObserver);
                try {
                    // Reads go in 4096-byte chunks, so a 16384-byte piece is sent in exactly four
                    // reads.
                    byte[] tmp = new byte[4096];
                    int l;
                    
                    while ((l = instream.read(tmp)) != -1) {
                    	if(getCompletedLength() - lastbytes > getContentLength())
                    	{
     
                    		outstream.write(tmp, 0, (int)(getCompletedLength() - lastbytes - getContentLength()));
                    		break;
                    	}
                        outstream.write(tmp, 0, l);
                        
                        // Stops as soon as the bytes sent (offset minus start) equal the range
                        // length, so the rest of the file beyond the range is not read.
                        if(getCompletedLength() - lastbytes  == getContentLength())
                        	break;
                    }
                    outstream.flush();
                } finally {
                	instream.close();
                }
            }
        
            /**
             * False tells the client the content comes from a file it can reopen rather than a
             * one-shot stream.
             */
            public boolean isStreaming() {
                return false;
            }
        
            @Override
            public Object clone() throws CloneNotSupportedException {
                return super.clone();
            }
        
        }

	/**
	 * Sends one piece of a file split into 16 KiB pieces. pieceId counts from 1, and the last
	 * piece runs to the end of the file.
	 */
	@Override
	public SegmentStatusBean pointUpload(String url, String type,
			String fileMD5, int pieceId, int pieceCount, File file,
			UploadObserver observer) throws IOException, CancellationException,
			HiypPlatformException, JSONException {
    	
    	initParams(type, pieceId,fileMD5);
    	SegmentStatusBean uploadBean = null;
    	long fileLength = file.length();
    	
    	HttpPut request = new HttpPut();
        
        Uri reqUri = Uri.parse(url);
        if(reqUri == null){
        	throw new IllegalArgumentException("url format error!");
        }
        
        if( !mRequestParams.isEmpty()){
			StringBuffer sb = new StringBuffer();
			boolean first = true;
			for(NameValuePair pair : mRequestParams){
				if(!first)
					sb.append("&");
				else
					first = false;
				sb.append(pair.getName()).append("=").append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			url = url + "?"+sb;
		}
        DLog.d("Upload","reqUri="+url);
        request.setURI(URI.create(GlabAffairConfig.toServerUrl(url)));
        if(keyPair!=null){
			request.setHeader(keyPair.getName(), keyPair.getValue());
		}
        request.setHeader("versions","3.0");
		// The long literal keeps the multiply in long arithmetic; e.g. piece 3 starts at 32768.
		long startSeek = (pieceId - 1) * 16384L;
		// A non-final piece ends 16384 bytes later (piece 3 of 5 ends at 49152). The final piece
		// ends at the file length, e.g. 65536 to 70000 for a 70000-byte file with 5 pieces.
		long endSeek = (pieceId < pieceCount) ? (startSeek + 16384L)
				: fileLength;

		DLog.d("----------------------", "filelength : " + (endSeek - startSeek));
		request.setHeader("Edrive-UploadFileRange", new StringBuilder(
				String.valueOf(startSeek)).append("-").append(endSeek)
				.append("/*").toString());

		// Baseline set to the piece start so throttling counts only this piece's bytes.
		mLastPublishBytes = startSeek;
		RandomAccessFile f = new RandomAccessFile(file, "r");
		f.seek(startSeek);
		TemFileEntity entity = new TemFileEntity(f, endSeek - startSeek,mLastPublishBytes, observer);
        request.setEntity(entity);
        try {
            HttpResponse response = mHttpClient.execute(request);
               
            int statusCode = response.getStatusLine().getStatusCode();
            final HttpEntity responseEntity = response.getEntity();
            
            if (responseEntity != null) {
            	InputStream respContent = responseEntity.getContent();
                
                if (statusCode >= HttpStatus.SC_OK
                        && statusCode < HttpStatus.SC_MULTIPLE_CHOICES) {
                	
                	// Absolute offset after sending, e.g. 49152 for piece 3 above, compared below
                	// with the whole file length.
                	long bytesread = entity.getCompletedLength();
                	
                	if (bytesread != fileLength) {
						Log.w(//FIXME:添加完整性的处理
								UploadServiceImpl.class.getSimpleName(),
								"Bytes read not equal to the file length! read:"
										+ bytesread
										+ " file length:" + fileLength);
					}
					if (observer != null) {
						observer.onProgress(this, bytesread, 0L);
					}
          
                	if (respContent != null) {
                		SegmentStatusAnalysis mpks = new SegmentStatusAnalysis();
                		Analysis.parseFromString(mpks, new FlowDebugInputStream(respContent));
                		// The parsed segment status becomes the return value; with no response
                		// entity it stays null.
                		uploadBean = mpks.mSegmentStatus;
                    }
                	else{
                		throw new HiypPlatformException("statusCode :" + statusCode + " ,no content respone");
                	}
                	
				} else {
					throw new HttpResponseException(statusCode, response
							.getStatusLine().getReasonPhrase());
				}
			}
            
        } finally {
            request.abort();
            f.close();
        }

        if (observer != null) {
            observer.onCommitFile(this);
        }

        if (mIsAborted) {
            throw new CancellationException();
        }
        
		return uploadBean;
	}
	
    
}
