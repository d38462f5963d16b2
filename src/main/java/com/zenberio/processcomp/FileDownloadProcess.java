/*
 * Downloads a remote file to a local path on the activity's serial executor, can show a progress
 * Indicator, and reports either the saved path or a failure to an OnFileDownloadListener. A URL
 * containing "dat" is first resolved into a list of segment URLs, which are written one after
 * another into the same file. Any other URL is fetched in one piece. The isDaturl flag is shared
 * between the background work and the progress callback.
 */
package com.zenberio.processcomp;

import android.text.TextUtils;

import com.android.util.AsyncFramework;
import com.android.util.CancelFrameworkService;
import com.zenberio.activity.BaseActivity;
import com.zenberio.netaffair.api.IDownloadService;
import com.zenberio.service.ZenberioPathServer;
import com.zenberio.utils.FileUtils;
import com.zenberio.utils.Indicator;

import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class FileDownloadProcess {
	private BaseActivity mBActivity;
	/**
	 * Set in doInBackground before any progress is published, and read by onProgressUpdate to
	 * choose how the percentage is computed.
	 */
	private boolean isDaturl = false;
	private AsyncFramework<String, Integer, String> task = null;
	private OnFileDownloadListener mDownloadListener = null;
	public FileDownloadProcess(BaseActivity act){
		this.mBActivity = act;
	}
	/**
	 * Cancels and forgets the task that toLoad started most recently; earlier tasks are not
	 * tracked.
	 */
	public void cancel(){
		if(task!=null){
			task.cancel();
			task = null;
		}
	}
	public void setDownloadListener(OnFileDownloadListener listener){
		this.mDownloadListener = listener;
	}
	public synchronized void toLoad(String url,String savePath,final boolean isShow){
		// A path without "http" is treated as already local and reported as success unchanged. An
		// existing file at savePath also succeeds at once, without a download.
		if(url.contains("http")){
			if(ZenberioPathServer.get().exitesFile(savePath)){
				mDownloadListener.onDowmloadSuccess(savePath);
				return;
			}
			task = new CancelFrameworkService<String, Integer, String>(){
				private String path = null;
				private float totalLength;
				private int nowLength;
				Indicator indicator = null;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					if(isShow){
						indicator = new Indicator(mBActivity);
						indicator.setMessage("正在下载");
						indicator.setOnCancelListener(this);
						indicator.show();
					}
				}

				@Override
				protected void onProgressUpdate(Integer... values) {
					super.onProgressUpdate(values);
					if(isShow){
						float f;
						// Segment mode counts one update per finished piece: with 4 segments the
						// first gives 1/4.0*100 = 25. Byte mode divides the reported bytes by the
						// content length, so 512 of 2048 gives 25. DecimalFormat then shows the
						// result as a whole number.
						if(isDaturl){
							nowLength++;
							f = nowLength/totalLength*100;
						}else{
							f = values[0]/totalLength*100;
						}
						DecimalFormat fnum = new DecimalFormat( "##0" ); 
						String dd = fnum.format(f);
						indicator.setProgressMessage("已缓冲 "+dd+"%");
					}
				}
				@Override
				protected String doInBackground(String... params) {
					path = params[0];
					final String savePath = params[1];
					try {
						createDownloadPlatformService();
						if(path.contains("dat")){
							isDaturl = true;
							createSeckeyPlatformService();
							ArrayList<String> datas = mSeckeyPlatformService.getDownloadDatUrl(path);
							if(datas!=null){
								// The old file is deleted and the stream is opened in append mode,
								// so the segments are joined in list order into a fresh file.
								FileUtils.getInstance().deleteFile(savePath);
								FileOutputStream ops = new FileOutputStream(savePath,true);
								try {
								
								// 进度按已完成的分段数计算
								totalLength = datas.size();
								
								for(String subUrl:datas){
									mDownloadplatformService.download(subUrl, 0, 0, ops, new IDownloadService.IDownloadObserver() {
										
										@Override
										public void onProgress(IDownloadService services, long completedBytes,
												long tcRate) {
										
										}
										
										@Override
										public void onConnect(IDownloadService services, long contentLength) {
											
										}

										@Override
										public void onCompleted(IDownloadService services) {
											// Publishes one update per completed segment; in
											// segment mode the value sent is ignored.
											Integer[] integers = {0};
											publishProgress(integers);
										}
									});
									
								}
								} finally {
									ops.close();
								}
								return savePath;
							}
						}else{
							isDaturl = false;
							FileOutputStream ops = new FileOutputStream(savePath);
							try {
							mDownloadplatformService.download(path, 0, 0, ops, new IDownloadService.IDownloadObserver() {
								
								@Override
								public void onProgress(IDownloadService services, long completedBytes,
										long tcRate) {
									Integer[] integers = {(int) completedBytes};
									publishProgress(integers);
								}
								
								@Override
								public void onConnect(IDownloadService services, long contentLength) {
									// totalLength is a float, so the percentage division is not
									// cut down to an integer.
									totalLength = contentLength;
								}

								@Override
								public void onCompleted(IDownloadService services) {
								}
							});
							} finally {
								ops.close();
							}
						}
						return savePath;
					} catch (Exception e) {
						e.printStackTrace();
						// A failed download deletes the partial file and returns null, which
						// onPostExecute reports as a failure.
						FileUtils.getInstance().deleteFile(params[1]);
					}
					return null;
				}
				@Override
				protected void onPostExecute(String result) {
					if(indicator!=null){
						indicator.dismiss();
					}
					// Success also requires that the file now exists at the returned path.
					if(!TextUtils.isEmpty(result)&&ZenberioPathServer.get().exitesFile(result)){
						mDownloadListener.onDowmloadSuccess(result);
					}else{
						mDownloadListener.onDownloadFailure();
					}
				}
				
				@Override
				protected void onCancelled(String result) {
					super.onCancelled(result);
					if(indicator!=null){
						indicator.dismiss();
					}
				}	
				
		}.executeOnExecutor(mBActivity.getSerialExecutor(),url,savePath);
		}else{
			mDownloadListener.onDowmloadSuccess(url);
		}
	}
	public  interface OnFileDownloadListener{
		public void onDowmloadSuccess(String downloadPath);
		public void onDownloadFailure();
	}
}
