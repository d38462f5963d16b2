/*
 * Uploads a local file to the platform and, when the file belongs to a chat message, sends that
 * message with the file's URL. Files of 16384 bytes or less go up in one request. Larger files are
 * registered for a segment count, sent segment by segment, and then committed by a final upload
 * that names the server file. With a message, progress and outcome go to MessageSender's result
 * listener; without one, only the outcome goes to OnFileUpLoadResultListener. A successful upload
 * copies the local file into a matching cache, and a video upload also gets a thumbnail.
 */
package com.zenberio.processcomp;

import android.content.Context;
import android.text.TextUtils;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.activity.BaseActivity;
import com.zenberio.analysis.MessageAnalysis;
import com.zenberio.analysis.bean.UploadFileBean;
import com.zenberio.bean.MessageBean;
import com.zenberio.cache.image.ImageCacheFactory;
import com.zenberio.netaffair.api.IUploadService;
import com.zenberio.service.ZenberioPathServer;
import com.zenberio.service.message.ImessageMutual;
import com.zenberio.service.message.MessageSender;
import com.zenberio.transfer.bean.SegmentStatusBean;
import com.zenberio.transfer.bean.UploadFirstepBean;
import com.zenberio.utils.FileUtils;
import com.zenberio.utils.ImageUtils;
import com.zenberio.utils.Indicator;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * 分块上传
 * 
 */
public class PointUploadProcess {

	private Context mContext;
	private boolean isShowDialog = false;
	private Executor mExecutor;
	private ImessageMutual mMessageMutual;

	private OnFileUpLoadResultListener mListener;

	/**
	 * upKey values compared below: "2" compresses the image before upload, "3" and "9" are copied
	 * into the voice cache after success, and any other value is copied into the image cache.
	 */
	public static final String UPL_TYPE_VOICE = "3"; // 语音
	public static final String UPL_TYPE_IM = "2"; // 图片
	public static final String UPL_TYPE_RECORD = "9"; // 录音

	/**
	 * Created on the first video upload and reused for later ones.
	 */
	private GetThumbProcess mGetThumbProcess = null;

	public static final String ITR_TYPE_VOICE = "4"; // 语音
	/**
	 * When upKey equals this value, thumbnail creation follows the message send.
	 */
	public static final String ITR_TYPE_VIDEO = "8"; // 视频

	public PointUploadProcess(Context context, boolean isShowPro) {
		this.mContext = context;
		this.isShowDialog = isShowPro;
	}

	public void setExecutor(Executor executor) {
		mExecutor = executor;
	}

	public void setMessageMutual(ImessageMutual MessageMutual) {
		mMessageMutual = MessageMutual;
	}

	public void setOnFileUpLoadListener(OnFileUpLoadResultListener listener) {
		mListener = listener;
	}

	public void toUpLoad(String upKey, String skillCatalog, String savePath,
			MessageBean message) {
		CancelFrameworkService<Object, Integer, UploadFileBean> uploadTask = new CancelFrameworkService<Object, Integer, UploadFileBean>() {

			Indicator indicator = null;
			// Filled from params[3] in doInBackground and read by the progress, post-execute and
			// cancel callbacks; it is null when no message was given.
			MessageBean message = null;

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				// Progress goes out with state 1 and a percent, and only for message uploads.
				if (message != null)
					MessageSender.getInstance().getSendResultListener()
							.onSendState(message.id, 1, values[0]);
			}

			@Override
			protected void onPreExecute() {
				if (isShowDialog) {
					indicator = new Indicator(mContext);
					indicator.setMessage("正在上传...");
					indicator.setOnCancelListener(this);
					indicator.show();
				}
			}

			@Override
			protected UploadFileBean doInBackground(Object... params) {

				UploadFileBean uploadFileBean = null;
				String upKey = params[0].toString();
				final String skillCatalog = params[1].toString();
				final String savePath = params[2].toString();
				// The params order matches the executeOnExecutor call: upKey, skillCatalog,
				// savePath, message.
				message = (MessageBean) params[3];

				if (!TextUtils.isEmpty(savePath)) {

					try {
						File file;
						// Images are compressed first, and the length of the compressed file
						// decides between a single upload and a segmented one.
						if (UPL_TYPE_IM.equals(upKey)) {
							file = ImageUtils.compressImage(savePath);
						} else {
							file = new File(savePath);
						}
						if (file == null) {
							DLog.v("tag", "file is null");
							return null;
						} else {
							final long fileLength = file.length();
							DLog.v("tag", "file length " + fileLength + "b");
							// Locking on the message keeps two tasks for the same message from
							// uploading at once; without a message, the task locks on itself.
							synchronized (message != null ? message : this) {
								// The same 16384-byte limit also sets the segment size below.
								if (fileLength <= 16384) {
									/*
									 * 当文件数据小于或等于 16 KB时的，不用分段上传
									 */
									createUploadPlatformService();
									uploadFileBean = mUploadplatformService
											.upload("http://app.example/uploadfile.php", upKey,
													skillCatalog, "", 0, file,
													new IUploadService.UploadObserver() {
														public void onCommitFile(
																IUploadService services) {
														}

														public void onProgress(
																IUploadService services,
																long loadedDelta,
																long current) {
															// 计算百分比
															float progress = (loadedDelta / (float) fileLength);

															float progressPer = ((float) Math
																	.round(progress * 100)) / 100;
															int result = (int) (progressPer * 100);
															publishProgress(result);
														}

														@Override
														public void onPreparing(
																IUploadService services) {

														}
													});
									// uploaderror "1" marks success, and only then is the local
									// file copied into the cache.
									if (uploadFileBean.uploaderror
											.equalsIgnoreCase("1")) {
										copyVsreanameUpFile(savePath,
												uploadFileBean.fileUrl, upKey);
									}
								} else {
									// Count is the ceiling of length / 16384: 40000 bytes gives 2
									// full segments plus a remainder of 7232, so Count is 3.
									int Count = (int) (fileLength / 16384);
									if (fileLength % 16384 != 0) {
										Count += 1;
									}
									createSeckeyPlatformService();
									UploadFirstepBean creatUploadFirstRequest = mSeckeyPlatformService
											.getUploadFileName("create", Count);

									// If the create request does not come back with state "1",
									// nothing is uploaded and the result stays null.
									if (creatUploadFirstRequest.state
											.equals("1")) {
										// uploadSuc is the 1-based number of the segment being
										// sent, and i counts the failed tries in a row for that
										// segment.
										int uploadSuc = 1;
										int i = 0;
										createUploadPlatformService();
										do {
											// Cancellation is checked before each segment request,
											// so a cancelled task stops between segments.
											if (isCanceled()) {
												throw new CancellationException();
											}
											SegmentStatusBean upLoad = mUploadplatformService.pointUpload("http://app.example/uploadsegment.php",
													"upload",
													creatUploadFirstRequest.filename,
													uploadSuc, Count, file,
													new IUploadService.UploadObserver() {

														@Override
														public void onPreparing(
																IUploadService services) {

														}

														@Override
														public void onProgress(
																IUploadService services,
																long loadedDelta,
																long current) {
															// 计算百分比
															float progress = ((float) loadedDelta / fileLength);
															float progressPer = ((float) Math
																	.round(progress * 100)) / 100;
															int result = (int) (progressPer * 100);
															publishProgress(result);
														}

														@Override
														public void onCommitFile(
																IUploadService services) {

														}
													});
											// State "0" is a failed try; on the fourth failure in
											// a row, uploadSuc jumps to Count + 1, which ends the
											// loop with no result.
											if (upLoad.state.equals("0")) {
												i++;
												if (i > 3) {
													uploadSuc = Count + 1;
												}
											} else {
												// State "2" accepts the segment, moves on to the
												// next one and clears the failure count.
												if (upLoad.state.equals("2")) {
													uploadSuc++;
													i = 0;
												} else {
													// State "1" means the segments are complete; the
													// final upload commits them under the created file
													// name, and then uploadSuc is advanced.
													if (upLoad.state
															.equals("1")) {
														/** 分块完成后上传文件 */
														uploadFileBean = mUploadplatformService
																.upload("http://app.example/uploadfile.php",
																		upKey,
																		skillCatalog,
																		creatUploadFirstRequest.filename,
																		0,
																		file,
																		null);
														if (uploadFileBean.uploaderror
																.equalsIgnoreCase("1")) {
															copyVsreanameUpFile(
																	savePath,
																	uploadFileBean.fileUrl,
																	upKey);
														}
														uploadSuc++;
													}
												}
											}
										} while (uploadSuc < Count + 1);
									}
								}
							}
						}
					} catch (CancellationException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return uploadFileBean;
			}

			@Override
			protected void onPostExecute(UploadFileBean result) {
				if (indicator != null) {
					indicator.dismiss();
				}
				if (result != null) {

					// For a message, a successful upload rewrites its content as JSON that holds
					// the file URL, stores the message and queues it for sending; a failed upload
					// marks it with state 2.
					if (message != null) {
						// 发送消息
						if (result.uploaderror.equalsIgnoreCase("1")) {
							String Json = "";
							Json = MessageAnalysis.Message2Json(message.type,
									result.fileUrl, message.getX(), 0);
							message.setContent(Json);
							mMessageMutual.updateMessage(message);
							MessageSender.getInstance().pushQueue(message);
							MessageSender.getInstance().executeSend();
							// 成功发送视频，处理后续处理
							if (ITR_TYPE_VIDEO.equals(upKey))
								dealAfterUploadVideoSuccess(savePath,
										result.fileUrl);
						} else {
							// Every failure path in this task reports send state 2 with progress
							// 0.
							mMessageMutual.updateSendMessage(message.id, 2);
							MessageSender.getInstance().getSendResultListener()
									.onSendState(message.id, 2, 0);
						}

					} else if (message == null) {
						if (this.message != null) {
							mMessageMutual.updateSendMessage(this.message.id, 2);
							MessageSender.getInstance().getSendResultListener()
									.onSendState(this.message.id, 2, 0);
						} else if (mListener != null) {
							// Without a message, the listener receives the result whether or not
							// uploaderror was "1".
							mListener.onUpLoadState(result);
						}
					}
				} else {
					if (this.message != null) {
						mMessageMutual.updateSendMessage(this.message.id, 2);
						MessageSender.getInstance().getSendResultListener()
								.onSendState(this.message.id, 2, 0);
					} else if (mListener != null) {
						mListener.onUpLoadFailure();
					}
				}
			}

			@Override
			protected void onCancelled(UploadFileBean result) {
				super.onCancelled(result);
				if (indicator != null) {
					indicator.dismiss();
				}
				// Cancelling, for example through the dialog, marks the message with state 2 or,
				// when there is no message, calls onUpLoadFailure.
				if (message != null) {
					mMessageMutual.updateSendMessage(message.id, 2);
					MessageSender.getInstance().getSendResultListener()
							.onSendState(message.id, 2, 0);
				} else if (mListener != null) {
					mListener.onUpLoadFailure();
				}
			}
		};
		uploadTask.executeOnExecutor(mExecutor, upKey, skillCatalog, savePath,
				message);
	}

	/**
	 * Returns true once the copy finishes and false if it throws IOException. Voice and record
	 * files are named by the URL's last segment, so a URL ending in "/x/a.amr" is saved as a.amr
	 * in the voice cache dir.
	 */
	private boolean copyVsreanameUpFile(String localpath, String reposeUrl,
			String type) {
		try {
			if (type.equals(UPL_TYPE_VOICE) || type.equals(UPL_TYPE_RECORD)) {
				// 语音缓存
				FileUtils.getInstance().copyFileToWrite(
						localpath,
						ZenberioPathServer.get().getVoiceCacheDir()
								+ reposeUrl.substring(
										reposeUrl.lastIndexOf("/") + 1,
										reposeUrl.length()));
			} else {
				// 图片缓存
				FileUtils.getInstance().copyFileToWrite(localpath,
						ImageCacheFactory.generateDatKey(reposeUrl));
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	// 处理上传视频成功后的缩略图等其他处理
	private void dealAfterUploadVideoSuccess(String locatPath, String netPath) {
		String viedoPicName = null;
		String saveThumbPath = null;
		// The thumbnail name is the text between the last "/" and the last ".", so "v/clip.mp4"
		// gives "clip"; a URL that lacks either character gets no thumbnail.
		if (netPath.contains("/") && netPath.contains("."))
			viedoPicName = netPath.substring(netPath.lastIndexOf("/") + 1,
					netPath.lastIndexOf("."));

		if (viedoPicName != null) {
			saveThumbPath = ZenberioPathServer.get().getVideoCacheDir()
					+ viedoPicName;
			if (mGetThumbProcess == null)
				mGetThumbProcess = new GetThumbProcess((BaseActivity) mContext,
						80, 80);
			mGetThumbProcess.getThumb(null, locatPath, saveThumbPath);
		}
	}

	public interface OnFileUpLoadResultListener {
		public void onUpLoadState(UploadFileBean result);

		public void onUpLoadFailure();
	}
}
