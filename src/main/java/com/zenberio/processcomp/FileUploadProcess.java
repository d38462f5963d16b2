/*
 * Uploads a local file on a background executor and reports the upload result to a registered
 * listener. The caller sets the executor and listener, then calls toUpLoad. Setup optionally shows
 * a cancelable progress indicator. The background step sends the url, type code and file to the
 * upload service. Completion dismisses the indicator and chooses the success or failure callback
 * by whether a result came back. When the result's error flag is "1", the local file is also
 * copied to local storage under a key derived from the returned file url.
 */
package com.zenberio.processcomp;

import android.content.Context;
import android.text.TextUtils;

import com.android.util.CancelFrameworkService;
import com.zenberio.analysis.bean.UploadFileBean;
import com.zenberio.cache.image.ImageCacheFactory;
import com.zenberio.netaffair.api.IUploadService;
import com.zenberio.utils.FileUtils;
import com.zenberio.utils.Indicator;

import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * 类描述： 文件上传（非加密本地文件）
 */
public class FileUploadProcess {

	// 上传文件的接口
	public static final String REQUEST_URL = "http://app.fileshare.example/uploadfile.php";
	private static final String ACTION_NAME = "uploadfile.php";

	private Context mContext = null;
	/**
	 * toUpLoad passes this straight to executeOnExecutor, so set it with setExecutor before
	 * uploading.
	 */
	private Executor mExecutor = null;

	private OnFileUpLoadResultListener mListener = null;
	/**
	 * Set only by the constructor; when true, toUpLoad shows an indicator while the upload runs.
	 */
	private boolean isShowDialog = false;

	// 语音上传类型
	public static final String UPL_TYPE_VOICE = "3";

	public static final String ITR_TYPE_VOICE = "4";

	//语音动态上传类型
	public static final String UPL_TYPE_DYNAMIC_VOICE = "11" ;

	//视频动态上传类型
	public static final String UPL_TYPE_DYNAMIC_DIDEO = "12" ;

	/**
	 *
	 * @param context
	 * @param isShowPro
	 *            是否显示进度条
	 */
	public FileUploadProcess(Context context, boolean isShowPro) {
		this.mContext = context;
		this.isShowDialog = isShowPro;
	}

	public void setExecutor(Executor executor) {
		this.mExecutor = executor;
	}

	public void setOnFileUpLoadListener(OnFileUpLoadResultListener listener) {
		mListener = listener;
	}

	/**
	 * The three arguments reach doInBackground in this order as params[0], params[1] and
	 * params[2].
	 */
	public void toUpLoad(String url, String type, String localPath) {
		new CancelFrameworkService<String, Long, UploadFileBean>() {
			Indicator indicator = null;

			@Override
			protected void onPreExecute() {
				if (isShowDialog) {
					indicator = new Indicator(mContext);
					indicator.setMessage("正在上传...");
					// The task itself is the indicator's cancel listener, so canceling the dialog
					// reaches the task.
					indicator.setOnCancelListener(this);
					indicator.show();
				}
			}

			@Override
			protected UploadFileBean doInBackground(String... params) {
				UploadFileBean result = null;
				// This creates mUploadplatformService, so it must run before the upload call
				// below.
				this.createUploadPlatformService();// 启动上传进程
				String neturl = params[0];
				String type = params[1];
				String localurl = params[2];

				// A null or empty local path skips the upload and returns null, which
				// onPostExecute reports as a failure.
				if (!TextUtils.isEmpty(localurl)) {
					try {
						File file = new File(localurl);
						// The observer callbacks are empty, so the indicator shows only its fixed
						// message and never any progress.
						result = mUploadplatformService.upload(neturl, type,
								"", "", 0L, file,
								new IUploadService.UploadObserver() {

									@Override
									public void onProgress(
											IUploadService service,
											long completedBytes, long txRate) {

									}

									@Override
									public void onPreparing(
											IUploadService service) {

									}

									@Override
									public void onCommitFile(
											IUploadService service) {

									}
								});

						/**
						 * 如果文件没有在数据盘中存在，那么复制一份到数据盘中存着，并且生成数据盘中的key
						 */
						if (result.uploaderror.equalsIgnoreCase("1")) {
							// The key comes from the fileUrl the server returned, so later lookups
							// by that url resolve to this local copy.
							FileUtils.getInstance().copyFileToWrite(localurl,
									ImageCacheFactory.generateDatKey(result.fileUrl));
						}
					} catch (CancellationException e) {
						e.printStackTrace();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return result;
			}

			@Override
			protected void onPostExecute(UploadFileBean result) {
				// indicator stays null when isShowDialog was false.
				if (indicator != null) {
					indicator.dismiss();
				}
				// Any non-null result goes to onUpLoadState whatever its uploaderror value, so the
				// listener must check that flag itself.
				if (result != null) {
					if (mListener != null) {
						mListener.onUpLoadState(result);
					}
				} else {
					if (mListener != null) {
						mListener.onUpLoadFailure();
					}

				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				// Cancellation only dismisses the indicator; neither listener method is called.
				if (indicator != null) {
					indicator.dismiss();
				}
			}

			@Override
			protected void onCancelled(UploadFileBean result) {
				super.onCancelled(result);
			}

		}.executeOnExecutor(mExecutor, url, type, localPath);

	}

	/**
	 * 类描述：获取文件上传结果监听类
	 *
	 */
	public interface OnFileUpLoadResultListener {

		/**
		 * 成功上传回调
		 */
		void onUpLoadState(UploadFileBean result);

		/**
		 * 上传失败回调
		 */
		void onUpLoadFailure();

	}

}
