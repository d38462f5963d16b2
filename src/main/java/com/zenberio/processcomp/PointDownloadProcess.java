/*
 * Resolves a file path for a listener. A path without "http" is returned as it is, and an existing
 * cached copy is returned without any network work. Otherwise the file is fetched in parts and
 * joined into the cache path. The background task asks the platform service for a list of part
 * URLs, writes each part in order into one stream, and counts finished parts to show percent
 * progress when the dialog is enabled. setExecutor and setDownloadListener must be called before
 * toLoad.
 */
package com.zenberio.processcomp;

import android.content.Context;
import android.text.TextUtils;

import com.android.util.AsyncFramework;
import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.netaffair.api.IDownloadService;
import com.zenberio.service.ZenberioPathServer;
import com.zenberio.utils.FileUtils;
import com.zenberio.utils.Indicator;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.Executor;

public class PointDownloadProcess {
	private Context mContext;
	/**
	 * When true, a cancellable dialog with a percent message is shown while the file downloads.
	 */
	private boolean isShowDialog = false;
	private Executor mExecutor;
	/**
	 * The task most recently started by toLoad; cancel() stops it and clears the field, and does
	 * nothing when no task is set.
	 */
	private AsyncFramework<String, Integer, String> task = null;

	private OnFileDownloadListener mDownloadListener = null;

	public PointDownloadProcess() {

	}

	public PointDownloadProcess(Context context, boolean isShowPro) {
		this.mContext = context;
		this.isShowDialog = isShowPro;
	}

	public void cancel() {
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	public void setExecutor(Executor executor) {
		mExecutor = executor;
	}

	public Executor getExecutor() {
		return mExecutor;
	}

	public void setDownloadListener(OnFileDownloadListener listener) {
		mDownloadListener = listener;
	}

	// 判断是否是url
	public synchronized void toLoad(final String netPath,
			final String cachePath) {
		// Any path that contains "http" anywhere counts as remote; any other path goes straight to
		// onDowmloadSuccess unchanged.
		if (netPath.contains("http")) {
			// When the file already exists, the listener receives the cache path at once, on the
			// caller's thread.
			if (ZenberioPathServer.get().exitesFile(cachePath)) {
				DLog.d("cache url:", "---" + cachePath);
				mDownloadListener.onDowmloadSuccess(cachePath);
			} else {
				DLog.d("file url:", "---" + netPath);
				task = new CancelFrameworkService<String, Integer, String>() {

					private String path = null;

					Indicator indicator = null;
					/** 总共长度 */
					private float totalLength;
					/** 当前长度 */
					private int nowLength;

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						if (isShowDialog) {
							indicator = new Indicator(mContext);
							indicator.setMessage("正在下载");
							indicator.setOnCancelListener(this);
							indicator.show();
						}
					}

					@Override
					protected void onProgressUpdate(Integer... values) {
						super.onProgressUpdate(values);
						if (isShowDialog) {
							// Each published progress marks one finished part: with 4 parts, the
							// third gives 3 / 4.0 * 100 = 75, shown as "75%". totalLength is a
							// float, so the division is not integer division.
							nowLength += 1;
							float f = (nowLength / totalLength) * 100;
							DecimalFormat fnum = new DecimalFormat("##0");
							final String dd = fnum.format(f);
							indicator.setProgressMessage("已缓冲 " + dd + "%");
						}
					}

					@Override
					protected String doInBackground(String... params) {
						path = params[0];
						FileOutputStream fileOutputStream = null;
						try {
							String cachePath = params[1];
							createSeckeyPlatformService();
							ArrayList<String> subPaths = mSeckeyPlatformService.getDownloadDatUrl(path);
							if (subPaths != null) {
								createDownloadPlatformService();
								// The old file is deleted first because the stream opens in append
								// mode, so each part is added after the one before it, in list
								// order.
								FileUtils.getInstance().deleteFile(cachePath);
								fileOutputStream = new FileOutputStream(
										cachePath, true);
								totalLength = subPaths.size();
								for (String subPath : subPaths) {
									mDownloadplatformService.download(subPath,
											0, 0, fileOutputStream,
											new IDownloadService.IDownloadObserver() {
												@Override
												public void onProgress(
														IDownloadService services,
														long loadedDelta,
														long current) {

												}

												@Override
												public void onCompleted(
														IDownloadService services) {
													// Progress is published only when a whole part
													// completes, not for the bytes within a part.
													publishProgress(0);
												}

												@Override
												public void onConnect(
														IDownloadService services,
														long arg1) {
												}
											});
								}
								// On success the cache path is returned, and onPostExecute passes
								// it on to the listener.
								return cachePath;
							}
							// When no sub-paths come back, nothing is written, so null is
							// returned and the listener sees failure.
							return null;
						} catch (Exception e) {
							e.printStackTrace();
							// The partial file is deleted; finally closes its stream.
							FileUtils.getInstance().deleteFile(params[1]);
						} finally {
							if (fileOutputStream != null) {
								try {
									fileOutputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						if (indicator != null) {
							indicator.dismiss();
						}
						// A null or empty result, whether from a missing part list or from an
						// exception, is reported as failure.
						if (!TextUtils.isEmpty(result)) {
							mDownloadListener.onDowmloadSuccess(result);
						} else {
							mDownloadListener.onDownloadFailure();
						}
					}

					@Override
					protected void onCancelled(String result) {
						// On cancel, only the dialog is dismissed; the listener gets no callback.
						super.onCancelled(result);
						if (indicator != null) {
							indicator.dismiss();
						}
					}
				};
				task.executeOnExecutor(mExecutor, netPath, cachePath);
			}
		} else {
			mDownloadListener.onDowmloadSuccess(netPath);
		}
	}

	public interface OnFileDownloadListener {
		public void onDownloadFailure();

		public void onDowmloadSuccess(String savePath);
	}
}
