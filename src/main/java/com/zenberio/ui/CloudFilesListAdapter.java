/*
 * Lists cloud files, each row with a thumbnail, name, size, time and a selection checkbox. Images
 * (fileType 1) load through an ImageDatLoadProcess on the activity's serial executor. Videos (type
 * 5) get a play overlay and a thumbnail from GetThumbProcess, built from a cache-key path. Every
 * other type shows a fixed icon. Checking a box records the bean in FileMap by position and
 * updates an optional send button's label and clickability, so setSendBtn must be called before
 * the user starts selecting. getFileMap hands the selection to the host.
 */
package com.zenberio.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.util.Cancelable;
import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.analysis.bean.CloudFileBean;
import com.zenberio.base.Constant;
import com.zenberio.cache.image.ImageCacheFactory;
import com.zenberio.processcomp.GetThumbProcess;
import com.zenberio.processcomp.ImageDatLoadProcess;
import com.zenberio.service.ZenberioPathServer;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudFilesListAdapter extends BaseAdapter{
	
	private SoftReference<BaseActivity> contextRef = null;
		
	private List<CloudFileBean> mCloudFilesList   = null;
	private GetThumbProcess mGetThumbProcess = null;
	/**
	 * Selected files keyed by list position. Entries are added or removed only by the checkbox
	 * listeners set in getView.
	 */
	private Map<Integer, CloudFileBean> FileMap = null;
	private Button mSendBtn = null;
	private int width = 0;
	
	private ImageDatLoadProcess mImageDatLoadProcess;
	
	public CloudFilesListAdapter(BaseActivity act,List<CloudFileBean> lists){
		FileMap = new HashMap<Integer, CloudFileBean>();
		contextRef = new SoftReference<BaseActivity>(act);
		// Thumbnail edge is a sixth of the screen width, e.g. 1080 px gives 180 px. It is used
		// both for the icon size and for the image and thumb requests.
		width = Constant.screenWidth / 6;
		
		mImageDatLoadProcess = new ImageDatLoadProcess();
		mImageDatLoadProcess.setExecutor(act.getSerialExecutor());
		
		mGetThumbProcess           = new GetThumbProcess(act,width,width);
		mCloudFilesList            = lists;
	}
	
	public void setSendBtn(Button sendBtn){
		mSendBtn = sendBtn;
	}

	/**
	 * Leaves FileMap and the thumb loader in place. The list and image loader are nulled, so the
	 * adapter must not produce rows afterwards.
	 */
	public void clear(){
		mCloudFilesList = null;
		mImageDatLoadProcess = null;
		if(contextRef != null){
			contextRef.clear();
			contextRef = null;
		}
	}
	@Override
	public int getCount() {
		return mCloudFilesList.size();
	}

	@Override
	public CloudFileBean getItem(int index) {
		return mCloudFilesList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The item id is simply the position, matching the keys used in FileMap.
		return index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertView == null){
			BaseActivity context = contextRef.get();
			if(context == null){
				return null;
			}
			convertView = LayoutInflater.from(context).inflate(R.layout.cloud_file_item, null);
			mHolder = new ViewHolder();
			mHolder.fileIcon  = (ImageView)convertView.findViewById(R.id.cf_filepic_iv);
			ViewGroup.LayoutParams param = mHolder.fileIcon.getLayoutParams();
			param.height = width;
			param.width   = width;
			mHolder.fileIcon.setLayoutParams(param);
			mHolder.fileName  = (TextView)convertView.findViewById(R.id.cf_filename);
			mHolder.fileSize = (TextView)convertView.findViewById(R.id.cf_size_tv);
			mHolder.time = (TextView)convertView.findViewById(R.id.cf_time_tv);
			mHolder.select = (CheckBox)convertView.findViewById(R.id.cf_select_cb);
			mHolder.fileIconVideoPlay = (ImageView)convertView.findViewById(R.id.cf_filepic_video_iv);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
		}
		
		final CloudFileBean fileBean = mCloudFilesList.get(position);
		mHolder.fileName.setText(fileBean.fileName);
		mHolder.fileSize.setText(fileBean.fileSize+"kb");
		mHolder.time.setText(fileBean.time);
		// Hidden on every bind because rows are reused; only the video branch shows the overlay
		// again.
		mHolder.fileIconVideoPlay.setVisibility(View.GONE);
		switch(fileBean.fileType){
		case 1: // 图片
			mImageDatLoadProcess.toLoad(mHolder.fileIcon, fileBean.fileUrl, 
					width, R.drawable.cloud_image_icon);
			break;
		case 5: // 视频
			mHolder.fileIconVideoPlay.setVisibility(View.VISIBLE);
			// The video source path is ImageCacheFactory's key for the URL with ".mp4" appended.
			String path = ImageCacheFactory.generateDatKey(fileBean.fileUrl)+
					".mp4";
			String name = null;
			// The name is the text between the last "/" and the last "."; for "/v/clip.mp4" it is
			// "clip". If the last "." comes before the last "/", there is no name.
			if(fileBean.fileUrl.contains("/")&&fileBean.fileUrl.lastIndexOf(".") > fileBean.fileUrl.lastIndexOf("/")){
				name = fileBean.fileUrl.substring(fileBean.fileUrl.lastIndexOf("/")+1, fileBean.fileUrl.lastIndexOf("."));
			}
			// Stays null when the URL yields no name, in which case getThumb receives a null save
			// path.
			String saveThumbPath = null;
			if(name != null){
				saveThumbPath = ZenberioPathServer.get().getVideoCacheDir()+name;
			}
			mGetThumbProcess.getThumb(mHolder.fileIcon, path, saveThumbPath);
			break;
		default:
			mHolder.fileIcon.setImageResource(R.drawable.voice_icon);
			break;
		}
		
		// Both branches run on every bind, so a reused row shows this bean's selection rather than
		// the previous row's.
		if(fileBean.isSelect){
			mHolder.select.setChecked(true);
		}else{
			mHolder.select.setChecked(false);
		}
		
		// The listener is replaced on each bind so it captures this row's bean and position.
		mHolder.select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox c = (CheckBox) v;
                if (c.isChecked()) {
                	fileBean.isSelect = true;
                	FileMap.put(position, fileBean);
                }else{
                	fileBean.isSelect = false;
                	FileMap.remove(position);
                }
                if(mSendBtn != null){
                	int size = FileMap.size();
                	// With nothing selected the button cannot be clicked. The label shows the
                	// count, e.g. three checked files give 发送(3).
                	if(size <= 0){
                		mSendBtn.setClickable(false);
                	}else{
                		mSendBtn.setClickable(true);
                	}
                	mSendBtn.setText("发送("+size+")");
                }
			}
		});
		
		return convertView;
	}
	
	final class ViewHolder{
		ImageView  fileIcon;
		ImageView fileIconVideoPlay; // 如果是视频则显示这个
		TextView   fileName;
		TextView   fileSize;
		TextView   time;
		public WeakReference<Cancelable> mAsyncFrameworkRef; 
		CheckBox select;
	}
	
	/**
	 * Returns the same map the checkbox listeners update, so the caller also sees later
	 * selections.
	 */
	public Map<Integer, CloudFileBean> getFileMap(){
		return FileMap;
	}

}
