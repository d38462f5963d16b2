/*
 * Loads images into ImageViews through the image cache and downloads them on a cache miss, using
 * an executor that must be set first. toLoad handles dat images. It asks a key service for a list
 * of part urls, appends each part's download to one file named by the cache key, then decodes that
 * file. The other two methods download a single http url to the key file and return a rounded
 * copy. For urls without "http" they read a local path directly on the caller's thread. A
 * downloaded result is applied only while the view's tag is still the same url object, and each
 * task holds its view weakly.
 */
package com.zenberio.processcomp;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.util.CancelFrameworkService;
import com.zenberio.cache.image.BitmapCache;
import com.zenberio.cache.image.ImageCacheFactory;
import com.zenberio.netaffair.api.IDownloadService;
import com.zenberio.utils.FileUtils;
import com.zenberio.utils.ImageUtils;

import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * 类描述：加载dat文件格式图片加以缓存
 */
public class ImageDatLoadProcess {
	/**
	 * Used by every executeOnExecutor call here; set it before loading.
	 */
	private Executor mExecutor;

	public ImageDatLoadProcess() {

	}

	public void setExecutor(Executor executor) {
		this.mExecutor = executor;
	}

	/**
	 * 根据图片的路径更换图片
	 * @param view
	 * @param url 路径
	 * @param width
	 * @param defaultImage 默认图片

	 */
	public synchronized void toLoad(ImageView view, String url, int width,
			int defaultImage) {
		// The dat key is both the cache lookup key and the file path the parts are written to.
		// synchronized covers only the cache check and the task launch, not the download.
		final String key = ImageCacheFactory.generateDatKey(url);

		Bitmap bitmap = ImageCacheFactory.get().getBitmap(key, width);

		if (bitmap != null) {

			view.setImageBitmap(bitmap);

		} else {
			// Placeholder and tag are set before the task starts. A later call for the same view
			// retags it, and the older task then shows defaultImage instead of its bitmap.
			view.setImageResource(defaultImage);
			view.setTag(url);

			new CancelFrameworkService<Object, Void, Bitmap>() {

				private WeakReference<ImageView> mImageViewRef;
				private String path = null;
				private int width;

				@Override
				protected Bitmap doInBackground(Object... params) {

					// The weak reference lets a pending download outlive the view. onPostExecute
					// skips the update if the view has been collected.
					mImageViewRef = new WeakReference<ImageView>(
							(ImageView) params[0]);
					path = String.valueOf(params[1]);
					String key = String.valueOf(params[2]);
					// width arrives boxed as an Integer and is parsed back from its string form.
					width = Integer.valueOf(params[3].toString());
					Bitmap bit = null;
					try {
						this.createSeckeyPlatformService();
						// A null url list skips the download and returns null, so defaultImage
						// stays in place.
						ArrayList<String> urls = mSeckeyPlatformService
								.getDownloadDatUrl(path);
						if (urls != null) {
							this.createDownloadPlatformService();
							// The stream below opens in append mode, so the old file is deleted
							// first. Otherwise the new parts would follow stale content.
							FileUtils.getInstance().deleteFile(key);
							FileOutputStream f = new FileOutputStream(key,
									true);
							try {
							// Parts are written in list order to the same stream, so the file is
							// their concatenation. For example, parts of 40 and 60 bytes give a
							// 100-byte file.
							for (String subUrl : urls) {

								mDownloadplatformService.download(subUrl, 0L, 0L,
										f,new IDownloadService.IDownloadObserver() {

											@Override
											public void onConnect(
													IDownloadService services,
													long contentLength)
													{

											}

											@Override
											public void onProgress(
													IDownloadService services,
													long completedBytes, long tcRate) {

											}

											@Override
											public void onCompleted(
													IDownloadService services) {

											}
										});

							}
							} finally {
								// The finally block closes the file even when a part download
								// throws. That exception then reaches the outer catch, and null is
								// returned.
								f.close();
							}
							// Decodes the just-written file through the cache, using the same key.
							bit = ImageCacheFactory.get().getBitmap(key, width);
							return bit;

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					return bit;

				}

				@Override
				protected void onPostExecute(Bitmap result) {

					ImageView imageView = null;
					if (mImageViewRef != null) {
						imageView = mImageViewRef.get();
					}
					if (imageView != null) {
						if (result != null) {
							if (imageView.getTag() == path) {
								imageView.setImageBitmap(result);
							} else {
								// A retagged view gets defaultImage rather than this task's
								// bitmap.
								imageView.setImageResource(defaultImage);
							}
						} else {
							imageView.setImageResource(defaultImage);
						}
					}
				}

				@Override
				protected void onCancelled(Bitmap result) {
					super.onCancelled(result);
				}

			}.executeOnExecutor(mExecutor, view, url, key, width);
		}
	}

	/**
	 * 读取截取圆角的Bitmap
	 *
	 * @param view
	 * @param url
	 * @param defaultImage
	 */
	public synchronized void toLoadRoundCorner(ImageView view, String url,
			int width, int defaultImage) {
		// Here the plain key, not the dat key, names both the cache entry and the downloaded file.
		final String key = ImageCacheFactory.generateKey(url);

		Bitmap bitmap = ImageCacheFactory.get().getBitmap(key, width);

		if (bitmap != null) {
			//直接在本地读取

			view.setImageBitmap(ImageUtils.toRoundCorner(bitmap, 10));

		} else {
			//判断路径读取方式
			if (!url.contains("http")) {
				bitmap = BitmapCache.getInstance().readBitmap(url, width);
				if (bitmap != null)
					view.setImageBitmap(ImageUtils.toRoundCorner(bitmap, 10));
			} else {
				view.setImageResource(defaultImage);
				view.setTag(url);

				new CancelFrameworkService<Object, Void, Bitmap>() {

					private WeakReference<ImageView> mImageViewRef;
					private String path = null;
					private int width;

					@Override
					protected Bitmap doInBackground(Object... params) {

						mImageViewRef = new WeakReference<ImageView>(
								(ImageView) params[0]);
						path = String.valueOf(params[1]);
						String key = String.valueOf(params[2]);
						width = Integer.valueOf(params[3].toString());
						Bitmap bit = null;
						try {
							this.createDownloadPlatformService();
							// Without append mode, the stream empties any existing file at the key
							// before the download writes to it.
							FileOutputStream f = new FileOutputStream(key);
							mDownloadplatformService.download(path, 0, 0, f,
									new IDownloadService.IDownloadObserver() {

										@Override
										public void onConnect(
												IDownloadService services,
												long contentLength) {

										}

										@Override
										public void onProgress(
												IDownloadService services,
												long completedBytes, long tcRate) {

										}

										@Override
										public void onCompleted(IDownloadService services) {

										}
									});
							bit = ImageCacheFactory.get().getBitmap(key,width);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Rounding on the worker thread keeps that work off the UI thread;
						// onPostExecute only assigns the result.
						return ImageUtils.toRoundCorner(bit, 10);
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						ImageView imageView = null;
						if (mImageViewRef != null) {
							imageView = mImageViewRef.get();
						}
						// A null result leaves the default image in place. The tag is compared by
						// reference against the url this method set.
						if (imageView != null && result != null) {
							if (imageView.getTag() == path) {
								imageView.setImageBitmap(result);
							}

						}
					}

					@Override
					protected void onCancelled(Bitmap result) {
						super.onCancelled(result);
					}
				}.executeOnExecutor(mExecutor, view, url, key, width);
			}
		}
	}

	/**
	 * 读取圆形的Bitmap
	 *
	 * @param view
	 * @param url
	 * @param defaultImage
	 */

	public synchronized void toLoadRoundBitmap(ImageView view, String url,
			int width, int defaultImage) {
		// Same flow as toLoadRoundCorner, except the bitmap is transformed with toRoundBitmap.
		final String key = ImageCacheFactory.generateKey(url);

		Bitmap bitmap = ImageCacheFactory.get().getBitmap(key, width);

		if (bitmap != null) {

			view.setImageBitmap(ImageUtils.toRoundBitmap(bitmap));

		} else {
			// A local path is read on the calling thread; if nothing is read, the view keeps its
			// current image.
			if (!url.contains("http")) {
				bitmap = BitmapCache.getInstance().readBitmap(url, width);
				if (bitmap != null)
					view.setImageBitmap(ImageUtils.toRoundBitmap(bitmap));
			} else {
				view.setImageResource(defaultImage);
				view.setTag(url);

				new CancelFrameworkService<Object, Void, Bitmap>() {

					private WeakReference<ImageView> mImageViewRef;
					private String path = null;
					private int width;

					@Override
					protected Bitmap doInBackground(Object... params) {

						mImageViewRef = new WeakReference<ImageView>(
								(ImageView) params[0]);
						path = String.valueOf(params[1]);
						String key = String.valueOf(params[2]);
						width = Integer.valueOf(params[3].toString());
						Bitmap bit = null;
						try {
							this.createDownloadPlatformService();
							// Each download overwrites the file at this key rather than appending
							// to it.
							FileOutputStream f = new FileOutputStream(key);
							mDownloadplatformService.download(path, 0, 0, f,
									new IDownloadService.IDownloadObserver() {

										@Override
										public void onConnect(
												IDownloadService services,
												long contentLength) {

										}

										@Override
										public void onProgress(
												IDownloadService services,
												long completedBytes, long tcRate) {

										}

										@Override
										public void onCompleted(
												IDownloadService services) {

										}
									});
							bit = ImageCacheFactory.get().getBitmap(
									key, width);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The transform runs before returning, so the UI-thread callback only sets
						// the finished bitmap.
						return ImageUtils.toRoundBitmap(bit);
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						ImageView imageView = null;
						if (mImageViewRef != null) {
							imageView = mImageViewRef.get();
						}
						// The view is updated only when the tag is the identical url object. This
						// method sets the tag before starting the download.
						if (imageView != null && result != null) {
							if (imageView.getTag() == path) {
								imageView.setImageBitmap(result);
							}

						}
					}

					@Override
					protected void onCancelled(Bitmap result) {
						super.onCancelled(result);
					}
				}.executeOnExecutor(mExecutor, view, url, key, width);
			}
		}
	}

}
