/*
 * Shows one image, named by the "pic" intent extra, with zoom and pan handled by a
 * PhotoViewAttacher that is attached only once a bitmap is on screen. setImageData first tries the
 * image cache; on a miss it runs a background task that either fetches the image directly or, for
 * addresses containing "dat", asks a second service for a list of segment addresses and appends
 * each segment into one file. Progress is measured in bytes for direct fetches and in finished
 * segments for the segment case; the result or a placeholder is then shown.
 */
package com.zenberio.activity;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.util.CancelFrameworkService;
import com.zenberio.R;
import com.zenberio.cache.image.ImageCacheFactory;
import com.zenberio.netaffair.api.IDownloadService;
import com.zenberio.ui.photoView.PhotoViewAttacher;
import com.zenberio.utils.FileUtils;
import com.zenberio.utils.Indicator;

import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 单个图片查看
 * @category 查看图片
 */
public class PhotoSampleActivity extends BaseActivity {

	/**
	 * Stays null until an image is displayed, which is why onDestroy checks it before cleanup.
	 */
	private PhotoViewAttacher mAttacher;
	private ImageView mImageView;
	private Indicator indicator = null; 	//环形进度条
	private String mPic = null;				//图片路径
	/**
	 * Written by the background task and read by onProgressUpdate to choose how progress is
	 * measured.
	 */
	private boolean isDaturl = false;		//是否进行dat图片下载
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_simple);
        mImageView = (ImageView) findViewById(R.id.iv_photo);
        // mPic must be set before setImageData runs, since that method calls contains on it.
        getStringExtra();
        setImageData(mPic);
    }
    
    /**
     * 初始化PhotoView
     */
    private void initPhotoView() {
    	// Attached only after a bitmap is set on the view, both on a cache hit and after a
    	// successful download.
    	mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
        mAttacher.setOnPhotoTapListener(new PhotoTapListener());
    }
    
    /**
     * 获取界面跳转传来的值
     */
    private void getStringExtra() {
    	mPic = getIntent().getStringExtra("pic");
    }
    
    /**
     * 点击Photo一下
     */
    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			float xPercentage = x * 100f;
			float yPercentage = y * 100f;
		}
    }
    
    /**
     * 滑动效果
     */
    private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {

		@Override
		public void onMatrixChanged(RectF rect) {
		}
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mAttacher) {
            mAttacher.cleanup();
        }
    }
    
    /**
	 * 设置图片数据
	 * 
	 */
	private void setImageData(String string) {
		String key = string;
		// Addresses containing "http" are cached under a derived key; anything else is used
		// unchanged as the key.
		if(string.contains("http")){
			key = ImageCacheFactory.generateDatKey(string);
		}
		Bitmap bitmap = ImageCacheFactory.get().getBitmap(key, 0);
			if (bitmap != null) {
				mImageView.setImageBitmap(bitmap);
				initPhotoView();
			} else {
				new CancelFrameworkService<Object, Integer, Bitmap>() {
					private WeakReference<ImageView> mImageViewRef;
					private String key;
					private String path = null;
					private float totalLength;    //总长度
					// Counts segments whose download completed; each onCompleted publishes one
					// progress tick.
					private int nowLength;        //已完成的分段数
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
							indicator = new Indicator(PhotoSampleActivity.this);
							indicator.setMessage("正在下载");
							indicator.setOnCancelListener(this);
							indicator.show();
					}
					
					@Override
					protected void onProgressUpdate(Integer... values) {
						super.onProgressUpdate(values);
						if (indicator != null) {
							float progress = 0;
							if(isDaturl) {
								nowLength++;
								// Segment progress: with 4 segments, the second completion gives 2
								// / 4 * 100 = 50, shown as "50".
								progress = nowLength / totalLength * 100;
							} else {
								progress = values[0] / totalLength * 100;
							}
							DecimalFormat fnum = new DecimalFormat("##0");
							String dd = fnum.format(progress);
							indicator.setProgressMessage("已缓冲 " + dd + "%");
						}
					}

					@Override
					protected Bitmap doInBackground(Object... params) {
						mImageViewRef = new WeakReference<ImageView>((ImageView) params[0]);
						path = params[1].toString();
						// params come from executeOnExecutor below: the view, the original address
						// and the key computed in setImageData.
						key = params[2].toString();
						Bitmap bit = null;
						try {
							createDownloadPlatformService();	//初始化下载服务
							//地址包含dat时逐段下载并追加写入同一文件
							if(path.contains("http") && path.contains("dat")) {
								isDaturl = true;	//修改为dat图片url下载
								createSeckeyPlatformService(); //初始化dat
								FileOutputStream outputStream = null;
								//获取dat分段下载地址
								ArrayList<String> imgUrlSet = mSeckeyPlatformService.getDownloadDatUrl(path); 
								if (imgUrlSet != null) {
									// The old file is removed first because the stream opens in
									// append mode; otherwise new segments would land after stale
									// bytes.
									FileUtils.getInstance().deleteFile(key);
									outputStream = new FileOutputStream(key, true);
									totalLength = imgUrlSet.size();
									// Segments are downloaded one after another into the same
									// stream, in list order, so the file is their concatenation.
									for (String subUrl : imgUrlSet) {
										mDownloadplatformService.download(subUrl, 0, 0, outputStream,
											new IDownloadService.IDownloadObserver() {
												@Override
												public void onConnect(IDownloadService services, long totalBytes) {
												}
												@Override
												public void onProgress(IDownloadService services, long await, long tcRate) {
												}
												@Override
												public void onCompleted(IDownloadService services) {
													  // The value is ignored for segment downloads; the
													  // call only triggers one nowLength increment.
													  Integer[] integers = new Integer[1];
												      integers[0] = 0;
													  publishProgress(integers);
												}
											});
										}
									}
							} else if (path.contains("http")) {
								isDaturl = false;
								FileOutputStream outputStream = new FileOutputStream(key);
								mDownloadplatformService.download(path, 0, 0,
										outputStream,
										new IDownloadService.IDownloadObserver() {
										    //totalBytes是文件长度
											@Override
											public void onConnect(IDownloadService services, long totalBytes) {
												  // Byte total, used as the denominator in
												  // onProgressUpdate.
												  totalLength =  totalBytes;
											}
											//await是已下载的长度
											 @Override
											public void onProgress(IDownloadService services, long await, long tcRate) {
												  Integer[] integers = new Integer[1];
											      integers[0] = (int) await;
												publishProgress(integers);
											}
											@Override
											public void onCompleted(IDownloadService services) {
									}
								});
							}
							// Also reached for addresses without "http", where nothing is
							// downloaded and the cache is simply tried again.
							bit = ImageCacheFactory.get().getBitmap(key, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}

						return bit;
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						if (indicator != null ) {
							indicator.dismiss();
						}
						ImageView imageView = null;
						if (mImageViewRef != null) {
							// If the view has been collected, the result is dropped.
							imageView = mImageViewRef.get();
						}
						if (imageView != null) {
							if(result != null) {
								imageView.setImageBitmap(result);
								initPhotoView();
							} else {
								imageView.setImageResource(R.drawable.load_pre);
							}
						}
					}

					@Override
					protected void onCancelled(Bitmap result) {
						super.onCancelled(result);
						if (indicator != null) {
							indicator.dismiss();
						}
					}
				}.executeOnExecutor(getSerialExecutor(), mImageView, string, key);

			}

	}
}
