/*
 * Shows the user's own images in a grid of at most eight square cells. An entry whose type is
 * ImagesInfo.IMAGE loads its picture asynchronously by path; any other entry shows a fixed "add"
 * drawable instead. Cells are recycled through a holder in the view's tag, and the loader runs on
 * the activity's serial executor.
 */
package com.zenberio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.util.Cancelable;
import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.bean.ImagesInfo;
import com.zenberio.processcomp.ImageLoadFactoryProcess;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.List;

public class MineFragBaseInfoAdapter extends BaseAdapter{
	/**
	 * Cap on cells shown; entries past the eighth are never displayed.
	 */
	private static final int DEFAULT_NUM = 8; 
	private SoftReference<BaseActivity> mResContext;
	private ImageLoadFactoryProcess mLoadFactoryProcess;
	private List<ImagesInfo> mLists;
	private int mWidth;
	public MineFragBaseInfoAdapter(BaseActivity context, List<ImagesInfo> lists, int width) {
		super();
		mResContext = new SoftReference<BaseActivity>(context);
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor(context.getSerialExecutor());
		mLists = lists;
		mWidth = width;
	}
	
	@Override
	public int getCount() {
		// e.g. 3 entries give 3 cells, 10 give 8.
		return (mLists.size()<=DEFAULT_NUM)?mLists.size():DEFAULT_NUM;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read before the recycle check, but only used when a new cell must be inflated.
		BaseActivity context = mResContext.get();
		ViewHolder holder = null;
        if(convertView == null)
        {
        	if(context == null){
				return null;
			}
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.mine_frag_baseinfo_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView)convertView.findViewById(R.id.minebinfo_item_pic);
            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder)convertView.getTag();
            
        }
        ImagesInfo info = mLists.get(position);
        // Resized and re-tagged on every bind, since recycled cells may come from a different
        // position.
        holder.image.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mWidth));
        holder.image.setTag(info.imagePath);
        DLog.i("haiyiqi", "imagePath = " + info.imagePath + ",info.type = " + info.type + ",ImagesInfo.IMAGE = " + ImagesInfo.IMAGE);
        // Only real images are fetched; other entry types get the local add icon at once, with no
        // loading.
        if(info.type == ImagesInfo.IMAGE){
        	mLoadFactoryProcess.toLoadRoundCorner(holder.image, info.imagePath, 
    				150, R.drawable.body_icon);
        }else{
        	// Set explicitly so a recycled cell doesn't keep an earlier image.
        	holder.image.setImageResource(R.drawable.add);
        }
        return convertView;
	}
	final class ViewHolder 
    { 
        ImageView image;
        WeakReference<Cancelable> mAsyncFrameworkRef;
    }
}
