/*
 * Two-level in-memory bitmap cache backed by image files on disk, where each key is a file path,
 * optionally suffixed with the requested size. Lookups try a strong LRU cache, then a
 * soft-reference map that receives whatever the LRU cache drops, then decode the file with
 * downsampling and store the result in the LRU cache. Files written through saveBitmap are tracked
 * by size in a third LRU cache that deletes files once the tracked total outgrows its budget.
 */
package com.zenberio.cache.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.android.util.DLog;
import com.zenberio.base.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BitmapCache {

	/**
	 * Strong cache sized in bytes via sizeOf; its monitor guards the compound steps in putBitmap,
	 * getBitmap, getLargeBitmap and RemoveBitmap.
	 */
	private LruCache<String, Bitmap> sHardBitmapCache;

	/**
	 * Overflow level for bitmaps leaving the hard cache; soft references let the collector reclaim
	 * them under memory pressure.
	 */
	private LinkedHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache;

	/**
	 * Budget in bytes (8 MiB), measured with sizeOf below.
	 */
	private final int hardCachedSize = 8 * 1024 * 1024;

	private final String DEFAULT_IMAGE = "default_image";

	private static BitmapCache cache = null;

	private static BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();

	/**
	 * The soft map holds at most this many entries; adding the 41st drops the least recently
	 * accessed one.
	 */
	private static final int SOFT_CACHE_CAPACITY = 40;

	static {
		sBitmapOptions.inPurgeable = true;
	}

	public static BitmapCache getInstance() {
		if (cache == null) {
			cache = new BitmapCache();
		}
		return cache;
	}

	public BitmapCache() {
		sHardBitmapCache = new LruCache<String, Bitmap>(hardCachedSize) {

			@Override
			public int sizeOf(String key, Bitmap value) {

				// Byte size of the pixel buffer: a 1000×500 ARGB_8888 bitmap has 4000 row bytes,
				// giving 2,000,000, so four fit in the 8 MiB budget and a fifth forces eviction.
				return value.getRowBytes() * value.getHeight();
			}

			// LruCache calls this for evicted, explicitly removed and replaced values, so a bitmap
			// leaving the hard cache by any of these routes, including RemoveBitmap and
			// clearCache, lands in the soft map under the same key.
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {

				Log.v("tag", "hard cache is full , push to soft cache");

				sSoftBitmapCache.put(key, new SoftReference<Bitmap>(oldValue));

				sHardBitmapCache.remove(key);
			}
		};

		// The third argument true makes iteration follow access order, so get() marks an entry as
		// recent and removeEldestEntry drops the least recently read one.
		sSoftBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
				SOFT_CACHE_CAPACITY, 0.75f, true) {

			@Override
			public SoftReference<Bitmap> put(String key,
					SoftReference<Bitmap> value) {

				return super.put(key, value);
			}

			@Override
			protected boolean removeEldestEntry(
					Map.Entry<String, SoftReference<Bitmap>> eldest) {

				// Runs after each insertion; with capacity 40 the check first passes when the 41st
				// entry arrives.
				if (size() > SOFT_CACHE_CAPACITY) { // Purge the first entry
													// out

					Log.v("tag", "Soft Reference limit , purge one");

					return true;
				}

				return false;
			}
		};

	}

	/**
	 * puts the bitmap into the memory cache
	 */
	public boolean putBitmap(String key, Bitmap bitmap) {
		// A null bitmap is rejected and reported as false; a non-null one may immediately push
		// older entries into the soft map if the byte budget is exceeded.
		boolean isPutSuccess = false;

		if (bitmap != null) {
			synchronized (sHardBitmapCache) {
				
				
				sHardBitmapCache.put(key, bitmap);

				isPutSuccess = true;
			}
		}

		return isPutSuccess;
	}

	/**
	 * Looks in the hard cache, then the soft cache, then the file, so null means none of the three
	 * produced a bitmap. Width 0 asks for the screen-scaled image under the plain key; otherwise
	 * the key gets "_" + width, e.g. "/a/b.jpg" with 200 becomes "/a/b.jpg_200", matching what
	 * readBitmap(key, width) stores.
	 */
	public Bitmap getBitmap(String key, int width) {

		if (key == null)
			return null;
		
		String temp_key;

		synchronized (sHardBitmapCache) {
			
			if (width != 0) {
				temp_key = key + "_" + width;
			} else {
				temp_key = key;
			}
			
			Bitmap bitmap = sHardBitmapCache.get(temp_key);

			// Recycled bitmaps count as misses because their pixels can no longer be drawn.
			if (bitmap != null && !bitmap.isRecycled()) {

				return bitmap;
			} else {

				sHardBitmapCache.remove(key);
			}
		}

		synchronized (sSoftBitmapCache) {
			if (width != 0) {
				temp_key = key + "_" + width;
			} else {
				temp_key = key;
			}

			SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(temp_key);

			if (bitmapReference != null) {

				Bitmap bitmap = bitmapReference.get();

				if (bitmap != null && !bitmap.isRecycled()) {

					return bitmap;
				} else {

					sSoftBitmapCache.remove(key);
				}
			}
		}

		Bitmap bitmap;

		// Disk fallback; the read methods store their result in the hard cache under the same
		// composed key, so the next call hits memory.
		if (width == 0) {
			bitmap = readBitmap(key);
		} else {
			bitmap = readBitmap(key, width);
		}
		return bitmap;
	}

	/**
	 * Same three-level lookup with keys suffixed "_" + width + "_" + height; when width is 0 the
	 * plain key is used whatever the height.
	 */
	public Bitmap getLargeBitmap(String key, int width, int height) {

		if (key == null)
			return null;

		String temp_key;
		
		synchronized (sHardBitmapCache) {
			if (width != 0) {
				temp_key = key + "_" + width + "_" + height;
			} else {
				temp_key = key;
			}
			
			Bitmap bitmap = sHardBitmapCache.get(temp_key);

			if (bitmap != null && !bitmap.isRecycled()) {

				return bitmap;
			} else {

				sHardBitmapCache.remove(key);
			}
		}

		synchronized (sSoftBitmapCache) {
			if (width != 0) {
				temp_key = key + "_" + width + "_" + height;
			} else {
				temp_key = key;
			}
			
			SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(temp_key);

			if (bitmapReference != null) {

				Bitmap bitmap = bitmapReference.get();

				if (bitmap != null && !bitmap.isRecycled()) {

					return bitmap;
				} else {

					sSoftBitmapCache.remove(key);
				}
			}
		}
		// Decodes with a sample size chosen from the requested box; see calculateInSampleSize.
		Bitmap bitmap = readBitmap(key, width, height);
		
		return bitmap;
	}

	/**
	 * A directory at the path is reported like a missing file, so callers see
	 * FileNotFoundException for both.
	 */
	private File getFile(String fileName) throws FileNotFoundException {
		File file = new File((fileName));
		if (file.exists() && file.isFile())
			return file;
		else {
			throw new FileNotFoundException("文件不存在或有同名文件夹");
		}
	}

	/**
	 * save bitmap to file
	 */
	public boolean saveBitmap(String key, Bitmap bitmap) {
		// An existing file at the key path counts as success and is not rewritten, and nothing is
		// added to sFileCache for it in this call.
		boolean isSuccess = false;
		try {
			File file = getFile(key);
			if (file != null) {
				Log.v("tag", "文件已经存在");
				return true;
			}
		} catch (FileNotFoundException e) {

		}

		// getOutputStream returns null if the file can't be opened, and the save then fails.
		FileOutputStream fos = getOutputStream(key);
		if (fos == null) {
			return false;
		}
		// Quality 100 is the highest JPEG setting; the stream is flushed and closed below whatever
		// compress returns.
		isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		try {
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (isSuccess) {
			// Records the written size so sFileCache can delete older files once the saved total
			// passes 20 MiB.
			synchronized (sFileCache) {
				try {
					sFileCache.put(key, getFile(key).length());
				} catch (FileNotFoundException e) {

				}
			}
		} else {
			isSuccess = false;
		}
		return isSuccess;
	}

	private FileOutputStream getOutputStream(String key) {
		FileOutputStream fixFos = null;
		try {
			File file = new File((key));
			// Creates missing parent directories so the stream can open at a new path; if it still
			// cannot open, the FileNotFoundException is caught below and null is returned.
			if ((file.getParentFile() != null)
					&& (!file.getParentFile().exists())) {
				file.getParentFile().mkdirs();
			}
			fixFos = new FileOutputStream((file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return fixFos;
	}

	private static Bitmap decodeFile(File file, BitmapFactory.Options option)
			throws FileNotFoundException {
		// The stream is closed in finally whether decoding returns or throws; close errors are
		// ignored.
		FileInputStream in = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(in, null, option);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * reads from file, scaled to the screen size
	 */
	public synchronized Bitmap readBitmap(String key) {
		// Synchronized on the instance, a lock separate from the cache monitors; a missing file
		// yields null.
		File file = null;
		try {
			file = getFile(key);
		} catch (FileNotFoundException e) {

		}
		Bitmap bitmap = null;
		if (file != null) {
			try {

				BitmapFactory.Options option = new BitmapFactory.Options();
				// The first pass with inJustDecodeBounds only fills outWidth and outHeight and
				// allocates no pixels, so the sample size is known before the real decode.
				option.inJustDecodeBounds = true;
				decodeFile(file, option);
				// Screen dimensions from Constant bound the decoded size.
				option.inSampleSize = calculateInSampleSize(option,
						Constant.screenWidth, Constant.screenHeight);
				option.inJustDecodeBounds = false;
				bitmap = decodeFile(file, option);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (bitmap != null) {

				// Stored under the plain key, the one getBitmap composes when width is 0.
				sHardBitmapCache.put(key, bitmap);

			}
		}
		return bitmap;
	}

	/**
	 * reads from file, resized to width and height
	 */
	public synchronized Bitmap readBitmap(String key, int width, int height) {
		File file = null;
		try {
			file = getFile(key);
		} catch (FileNotFoundException e) {

		}
		Bitmap bitmap = null;
		if (file != null) {

			BitmapFactory.Options option = new BitmapFactory.Options();

			option.inJustDecodeBounds = true;

			try {

				decodeFile(file, option);

				option.inSampleSize = calculateInSampleSize(option, width,
						height);

				option.inJustDecodeBounds = false;

				bitmap = decodeFile(file, option);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null) {

			// This key matches the one getLargeBitmap composes for a non-zero width.
			sHardBitmapCache.put((key + "_" + width + "_" + height), bitmap);

		}
		return bitmap;
	}

	/**
	 * reads from file, resized to width
	 */
	public synchronized Bitmap readBitmap(String key, int width) {
		File file = null;
		try {
			file = getFile(key);
		} catch (FileNotFoundException e) {

		}
		Bitmap bitmap = null;
		if (file != null) {
			try {

				BitmapFactory.Options option = new BitmapFactory.Options();

				option.inJustDecodeBounds = true;

				decodeFile(file, option);

				// Only the width drives the sample size here; see the two-argument
				// calculateInSampleSize.
				option.inSampleSize = calculateInSampleSize(option, width);

				option.inJustDecodeBounds = false;

				bitmap = decodeFile(file, option);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (OutOfMemoryError e) {
				return null;
			}
			if (bitmap != null) {

				sHardBitmapCache.put((key + "_" + width), bitmap);

			}
		}
		return bitmap;
	}

	/**
	 * When either side exceeds the request, the shorter image side is divided by its requested
	 * side and rounded. Example: a 4000×3000 image for 1080×1920 is landscape, so 3000/1920 = 1.56
	 * rounds to 2, decoding 2000×1500. BitmapFactory treats a result of 0 or 1 as no downsampling.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width

			if (width > height) {

				inSampleSize = Math.round((float) height
						/ (float) reqHeight);
			} else {

				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}

		return inSampleSize;
	}

	/**
	 * Rounds width over requested width with no size check: 1300/500 = 2.6 gives 3 and a decode
	 * about 433 wide, while 1200/500 = 2.4 gives 2 and 600 wide. getBitmap only takes this path
	 * when width is not 0.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth) {

		final int width = options.outWidth;
		return Math.round((float) width / (float) reqWidth);
	}

	// deletes the file when its entry is dropped
	private final LruCache<String, Long> sFileCache = new LruCache<String, Long>(
			20 * 1024 * 1024) {

		// Weighs each entry by its file length in bytes, so the 20 MiB budget bounds the total
		// size of tracked files; intValue holds only for files under 2 GiB.
		@Override
		public int sizeOf(String key, Long value) {
			return value.intValue();
		}

		// Runs for evicted and replaced entries alike and deletes the file at that path if it
		// still exists, so dropping an entry also frees its storage.
		@Override
		protected void entryRemoved(boolean evicted, String key,
				Long oldValue, Long newValue) {
			File file;
			try {
				file = getFile(key);
				if (file != null) {
					file.delete();
				}
			} catch (FileNotFoundException e) {
			}
		}
	};

	/**
	 * get default bitmap
	 */
	public Bitmap getDefaultBitmap(Context context, int r) {

		// Decodes the resource on every call without caching it.
		return BitmapFactory.decodeResource(context.getResources(), r);
	}

	/**
	 * Checks the hard cache first and stops there on a hit; the soft map is checked only
	 * otherwise. The bitmap is recycled, so nothing may still be drawing it. The hard-cache
	 * removal also triggers entryRemoved, which files the recycled bitmap in the soft map, where
	 * later lookups treat it as a miss.
	 */
	public void RemoveBitmap(String key) {
		Bitmap bm;
		synchronized (sHardBitmapCache) {
			if (sHardBitmapCache.get(key) != null) {
				bm = sHardBitmapCache.remove(key);
				if (bm != null) {
					bm.recycle();
				}
				return;
			}
		}

		synchronized (sSoftBitmapCache) {
			if (sSoftBitmapCache.containsKey(key)) {
				SoftReference<Bitmap> reference = sSoftBitmapCache.remove(key);
				if (reference != null) {
					if (reference.get() != null) {
						reference.get().recycle();
					}
				}
			}
		}
	}

	/**
	 * 释放缓存
	 */
	public void releaseCache() {
		// snapshot returns a copy, so RemoveBitmap can change the cache while the loop runs; only
		// hard-cache keys are visited.
		Set<Map.Entry<String, Bitmap>> entrySet = sHardBitmapCache.snapshot()
				.entrySet();
		Iterator<Map.Entry<String, Bitmap>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Bitmap> entry = iterator.next();
			String key = entry.getKey();
			DLog.d("bitmapCache", "key: " + key);
			RemoveBitmap(key);
		}
		// This only requests a collection; the runtime may ignore it.
		System.gc();
	}

	public void clearCache() {
		if (sHardBitmapCache != null) {
			if (sHardBitmapCache.size() > 0) {
				Log.d("CacheUtils", "mMemoryCache.size() " + sHardBitmapCache.size());
				// evictAll drops entries without recycling them, and entryRemoved moves each one
				// into the soft map, so the bitmaps stay reachable until collected.
				sHardBitmapCache.evictAll();
				Log.d("CacheUtils", "mMemoryCache.size()" + sHardBitmapCache.size());
			}
		}
	}
}
