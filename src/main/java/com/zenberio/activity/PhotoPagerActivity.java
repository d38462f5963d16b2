/*
 * Shows a swipeable gallery of images whose paths arrive in the launching intent, starting at a
 * given index and keeping a "current/total" label in step with the selected page. onCreate reads
 * the extras, then builds the pager and its adapter. Each page the adapter creates calls
 * setImageData, which shows a cached bitmap at once, or shows a placeholder and starts a
 * background download. Downloads report a byte percentage through the activity's single progress
 * dialog, which is dismissed when a task finishes or is cancelled.
 */
package com.zenberio.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.CancelFrameworkService;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.cache.image.ImageCacheFactory;
import com.zenberio.netaffair.api.IDownloadService;
import com.zenberio.ui.photoView.HackyViewPager;
import com.zenberio.ui.photoView.PhotoView;
import com.zenberio.utils.Indicator;

import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 图册查看
 * @category 查看图片
 */
public class PhotoPagerActivity extends BaseActivity {
	
	//默认显示图片的位置      
    private int mCurrentPosition = 0;     
	//总页数
	private int totalCount = 0;
	//图片路径
    private ArrayList<String> mPhotos; 
    //ViewPager组件
    private ViewPager mViewPager;
    //ViewPager父布局
    private LinearLayout mViewpagerParent;
    //当前页/总页数
    private TextView pageTxt;
    //加载进度条
    Indicator indicator = null;
    //位图
	Bitmap bitmap = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_page);
		//实例化ViewPager
		mViewPager = new HackyViewPager(this);
		mViewpagerParent = (LinearLayout)findViewById(R.id.hackyviewpager);
		mViewpagerParent.addView(mViewPager);
		//显示页数
		pageTxt = (TextView) findViewById(R.id.tcus_pagesize);
		// Extras must be read before setPageCount and before the adapter is set, since both use
		// mCurrentPosition, totalCount and mPhotos.
		getIntentExtra();
		setPageCount();
		//适配.显示指定第几个Photo,页数计算从0开始
		mViewPager.setAdapter(new SamplePagerAdapter());		
		// Jumps to the page index passed in; index 0 is the first photo.
		mViewPager.setCurrentItem(mCurrentPosition);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the field in step with the visible page so the label shows position plus
				// one, e.g. page index 2 of 5 shows "3/5".
				mCurrentPosition = arg0;
				setPageCount();
				mViewPager.setCurrentItem(arg0);
			}
		});
	}
	
	/**
	 * 界面跳转数据获取
	 */
	private void getIntentExtra() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			// A missing "position" key yields 0 from Bundle.getInt, so the gallery then opens at
			// the first photo.
			mCurrentPosition = bundle.getInt("position");
			mPhotos = bundle.getStringArrayList("photos");
			totalCount = mPhotos.size();
			DLog.d(getClass().getSimpleName(), "size: "+totalCount);
		}
	}
	
	/**
	 * 设置页数
	 */
	  private void setPageCount() {
		  // The label is one-based while positions are zero-based: position 0 with 5 photos gives
		  // "1/5".
		  pageTxt.setText(new StringBuilder().append(mCurrentPosition + 1).append("/")
	        .append(totalCount).toString());
	  }
	 
	/**
     * 适配器
     *
     */
    class SamplePagerAdapter extends PagerAdapter {
    	@Override
		public int getCount() {			
			// With no photo list the pager reports zero pages and shows nothing.
			return (mPhotos == null)? 0:mPhotos.size();
	    }
	
	    @Override
	    public View instantiateItem(ViewGroup container, int position) {
	        // Each page is a fresh PhotoView added to the container and returned as the page's key
	        // object, which is why isViewFromObject compares identity and destroyItem can remove
	        // it directly.
	        PhotoView photoView = new PhotoView(container.getContext());
	        container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	        setImageData(mPhotos.get(position), photoView);	        
	        return photoView;	        
	    }	    
	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	    	container.removeView((View)object);
	    }
	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	        return view == object;
	    }
    }    
    
    /**
	 * 设置图片数据
	 * 
	 */
	private void setImageData(String string, final PhotoView view) {
		String key = ImageCacheFactory.generateBigKey(string);
		// The cache is looked up with the same derived key that the download below uses as its
		// output file.
		bitmap = ImageCacheFactory.get().getBitmap(key, 0);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			// The placeholder stays visible until onPostExecute swaps in the downloaded bitmap.
			view.setImageResource(R.drawable.load_pre);
			new CancelFrameworkService<Object, Integer, Bitmap>() {
				private WeakReference<ImageView> mImageViewRef;
				private String key;
				private String path = null;
				private float totalLength;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Only one progress dialog is opened at a time; a page that starts loading
					// while another's dialog is showing reuses it.
					if(indicator == null || !indicator.isShowing()) {
						indicator = new Indicator(PhotoPagerActivity.this);
						indicator.setOnCancelListener(this);
						indicator.setMessage("已缓冲0%");
						indicator.show();
					}
				}
				
				@Override
				protected void onProgressUpdate(Integer... values) {
					super.onProgressUpdate(values);
					if (indicator != null && indicator.isShowing()) {
						//totalLength是总长度,values[0]代表已下载长度
						float progress = values[0] / totalLength * 100;
						DecimalFormat fnum = new DecimalFormat("##0");
						String dd = fnum.format(progress);
						indicator.setProgressMessage("已缓冲 " + dd + "%");
					}
				}

				@Override
				protected Bitmap doInBackground(Object... params) {
					// params come from executeOnExecutor below: the PhotoView first, then the
					// image path.
					mImageViewRef = new WeakReference<ImageView>((ImageView) params[0]);
					path = params[1].toString();
					key = ImageCacheFactory.generateBigKey(path);
					Bitmap bit = null;
					try {
						createDownloadPlatformService();
						// The derived key is used as the output file path, so the getBitmap(key,
						// 0) after the download looks up what was just written.
						FileOutputStream outputStream = new FileOutputStream(
								key);
						mDownloadplatformService.download(path, 0, 0,
								outputStream,
								new IDownloadService.IDownloadObserver() {
							    //totalBytes是文件长度
									@Override
									public void onConnect(
											IDownloadService services,
											long totalBytes) {
										  // Recorded on connect so onProgressUpdate can turn byte
										  // counts into a percentage.
										  totalLength =  totalBytes;
									}
									//await是已下载的长度
									@Override
									public void onProgress(
											IDownloadService services,
											long await, long tcRate) {
										  Integer[] integers = new Integer[1];
									      // Bytes received are narrowed to int to fit the Integer
									      // progress type.
									      integers[0] = (int) await;
											publishProgress(integers);
									}
									@Override
									public void onCompleted(
											IDownloadService services) {
									}
								});
						bit = ImageCacheFactory.get().getBitmap(key, 0);
					} catch (Exception e) {
						// Any failure leaves bit null, which onPostExecute handles by showing the
						// placeholder.
						e.printStackTrace();
					}

					return bit;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					super.onPostExecute(result);
					if (indicator != null) {
						indicator.dismiss();
					}
					ImageView imageView = null;
					// The view is held weakly so a page the pager has already removed is not kept
					// alive by the task; if it has been collected, the result is dropped.
					if (mImageViewRef != null) {
						imageView = mImageViewRef.get();
					}
					if (imageView != null) {
						if(result != null) {
							imageView.setImageBitmap(result);
						} else {
							imageView.setImageResource(R.drawable.load_pre);
						}
					}
				}

				@Override
				protected void onCancelled(Bitmap result) {
					super.onCancelled(result);
					// Cancelling also closes the shared dialog.
					if (indicator != null) {
						indicator.dismiss();
					}
				}
			}.executeOnExecutor(getSerialExecutor(), view, string);

		}

	}
	
}
