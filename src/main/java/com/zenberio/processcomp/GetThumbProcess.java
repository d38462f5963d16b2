/*
 * Shows a video thumbnail in an ImageView. It first checks the bitmap cache under the save path.
 * On a miss it shows a placeholder and builds the thumbnail on the activity's network executor.
 * The background step takes a frame from the video, scales it to the configured size and saves it
 * to saveThumbPath when that path is given. onPostExecute sets the thumbnail only if the view's
 * tag is still the same path object.
 */
package com.zenberio.processcomp;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.cache.image.BitmapCache;
import com.zenberio.utils.ImageUtils;

/**
 * 类描述： 获得视频缩略图
 */
public class GetThumbProcess {

	/**
	 * Target size passed to extractThumbnail; the frame is scaled to exactly this width and
	 * height.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	private BaseActivity mAct = null;

	public GetThumbProcess(BaseActivity act, int maxWidth, int maxHeight) {
		mWidth = maxWidth;
		mHeight = maxHeight;
		mAct = act;
	}

	public void getThumb(ImageView view, final String path,
			final String saveThumbPath) {
		//读取内存缓存
		Bitmap bit = BitmapCache.getInstance().getBitmap(saveThumbPath, 0);

		if (bit != null) {
			if (view != null) {
				view.setImageBitmap(bit);
			}
		} else {
			if (view != null) {
				// The tag records which video this view is waiting for. A recycled view gets a new
				// tag, and the older task then shows the placeholder instead of its bitmap.
				view.setTag(path);
				view.setImageBitmap(BitmapCache.getInstance()
						.getDefaultBitmap(mAct, R.drawable.cloud_video_icon));
			}
			new CancelFrameworkService<Object, Void, Bitmap>() {


				private ImageView iconView;
				private String fPath;
				private String sPath;

				@Override
				protected Bitmap doInBackground(Object... params) {
					iconView = (ImageView) params[0];
					fPath = params[1].toString();
					// saveThumbPath may be null; the thumbnail is then shown but not saved.
					if (params[2]!=null) {
						sPath=params[2].toString();
					}else{
						sPath=null;
					}
					
					Bitmap bit = getVideoThumbnail(fPath);
					if (bit != null && sPath != null) {
						ImageUtils.saveVideoThumb(sPath, bit);
					}
					return bit;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					if (iconView != null) {
						if (result != null) {
							// params[1] is a String, and toString() on a String returns that same
							// object, so this identity check holds while the tag is unchanged.
							if (iconView.getTag() == fPath) {
								iconView.setImageBitmap(result);
							} else {
								iconView.setImageBitmap(BitmapCache.getInstance()
										.getDefaultBitmap(mAct, R.drawable.cloud_video_icon));
							}
						} else {
							iconView.setImageBitmap(BitmapCache.getInstance()
									.getDefaultBitmap(mAct, R.drawable.cloud_video_icon));
						}
					}
				}

			}.executeOnExecutor(mAct.getNetworkExecutor(), view, path, saveThumbPath);
		}
	}

	/**
	 * 获取视频的缩略图
	 *
	 * @param videoPath
	 * @return
	 */
	private Bitmap getVideoThumbnail(String videoPath) {
		DLog.e("videoPath", videoPath + "");
		// OPTIONS_RECYCLE_INPUT recycles the full-size frame once the scaled copy is made.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
		return ThumbnailUtils.extractThumbnail(bitmap, mWidth, mHeight,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

}
