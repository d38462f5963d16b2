package com.zenberio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zenberio.service.ZenberioPathServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的压缩、缩放、圆角和圆形处理
 */
public class ImageUtils {

	/**
	 * 压缩后图片的最大宽高
	 */
	private static final int	COMPRESS_SIZE		= 800;
	/**
	 * JPEG quality, from 0 to 100.
	 */
	private static final int	COMPRESS_QUALITY	= 80;

	/**
	 * 把拍照得到的图片缩小并压缩成jpg，存到图片缓存目录
	 * 
	 * @param path
	 *            原图路径
	 * @return 压缩后的文件，失败时为null
	 */
	public static File compressImage(String path) {
		// getBitmap downsamples by powers of two, so the result can still be up to twice 800 per
		// side.
		Bitmap bitmap = getBitmap(path, COMPRESS_SIZE, COMPRESS_SIZE);
		if (bitmap == null) {
			return null;
		}
		// The file is named by the current millisecond in the app image cache directory.
		File file = new File(ZenberioPathServer.get().getAppImageCacheDir(), System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The decoded bitmap is owned here and recycled on both success and failure.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * 按宽度缩放图片；height大于0时缩放到不超出width x height，保持宽高比
	 * 
	 * @param bitmap
	 * @param width
	 * @param height
	 *            为0时只按宽度缩放
	 * @return
	 */
	public static Bitmap fitBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		// height 0 or less scales by width alone. Otherwise the smaller scale wins, e.g. 1000x500
		// into 200x50 gives 0.1 and 100x50.
		float scale = (float) width / bitmap.getWidth();
		if (height > 0) {
			scale = Math.min(scale, (float) height / bitmap.getHeight());
		}
		// At least 1 pixel, because createScaledBitmap rejects a zero size.
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * 按采样率解码图片，使其不超出w x h
	 * 
	 * @param path
	 * @param w
	 * @param h
	 * @return 解码失败时为null
	 */
	public static Bitmap getBitmap(String path, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// An undecodable or missing file leaves the size at or below 0, and null is returned.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// E.g. 3000x2000 into 800x800: 2 gives 1500x1000 and 4 gives 750x500, so sampleSize is 4.
		while (options.outWidth / sampleSize > w || options.outHeight / sampleSize > h) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 保存视频缩略图(jpg)
	 * 
	 * @param path
	 * @param bitmap
	 */
	public static void saveVideoThumb(String path, Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// Errors are only printed, so the caller cannot tell whether the file was written.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 取图片中间的正方形，裁成圆形
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The centered square, e.g. 300x200 gives size 200, left 50, top 0.
		int size = Math.min(width, height);
		int left = (width - size) / 2;
		int top = (height - size) / 2;

		// ARGB_8888 so the area outside the circle can be transparent.
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect src = new Rect(left, top, left + size, top + size);
		Rect dst = new Rect(0, 0, size, size);
		// Cleared to transparent before the mask is drawn.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// The mask is drawn first. SRC_IN then keeps the bitmap only where the mask was drawn, so
		// this order is required.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * 圆角图片
	 * 
	 * @param bitmap
	 * @param pixels
	 *            圆角半径
	 * @return
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		// Same masking as toRoundBitmap, with a rounded rectangle as the mask.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 矩形图片的圆角处理
	 * 
	 * @param bitmap
	 * @param pixels
	 *            圆角半径
	 * @return
	 */
	public static Bitmap toRoundCornerForRect(Bitmap bitmap, int pixels) {
		return toRoundCorner(bitmap, pixels);
	}
}
