/*
 * Backs a list of image tiles, one per ActivityJumpBean. getView inflates or reuses a row and
 * loads the bean's image through an ImageLoadFactoryProcess on the activity's serial executor. It
 * sizes the tile to a sixth of the screen width and wires a click that opens MainLeftActivity with
 * the bean's type, extra and title. The activity is held through a SoftReference. clear() nulls
 * the loader, list and reference, so the adapter must not be used for rows after it.
 */
package com.zenberio.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.activity.MainLeftActivity;
import com.zenberio.analysis.bean.ActivityJumpBean;
import com.zenberio.base.Constant;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.ui.widget.ClickDarkImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ActivityAdapter extends BaseAdapter {
	
	private ImageLoadFactoryProcess mLoadFactoryProcess;
	private ArrayList<ActivityJumpBean> lists = null;
	/**
	 * A soft reference, so the adapter alone does not keep the activity reachable. When a new row
	 * must be inflated and the activity is gone, getView returns null.
	 */
	private SoftReference<BaseActivity> contextRef;
	
	public ActivityAdapter(BaseActivity context,ArrayList<ActivityJumpBean> lists) {
		contextRef =  new SoftReference<BaseActivity>(context);
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor(context.getSerialExecutor());
		this.lists = lists;
	}
	
	public void clear(){
		mLoadFactoryProcess = null;
		lists = null;
		if(contextRef != null){
			contextRef.clear();
			contextRef = null;
		}
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	/**
	 * getItem always returns null and getItemId always returns 0; getView reads beans straight
	 * from lists by position.
	 */
	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup viewGroup) {
		final ViewHolder mHolder;
		
		if(convertView == null){
			BaseActivity context = contextRef.get();
			if(null == context){
				return null;
			}
			convertView = LayoutInflater.from(context).inflate(R.layout.main_activity_imageview, null);
			mHolder = new ViewHolder();
			mHolder.mImageView = (ClickDarkImageView)convertView.findViewById(R.id.jump_iv);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
		}
		
		final ActivityJumpBean bean = lists.get(index);
		if(bean!=null){
			mLoadFactoryProcess.toLoadRectImage(mHolder.mImageView, bean.img, 150,
					R.drawable.image_down_icon,0,8,8);
			LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams)mHolder.mImageView.getLayoutParams();
			// Tile height is a sixth of the screen width, e.g. a 720 px screen gives 120 px tiles.
			mParams.height = Constant.screenWidth/6;
			mHolder.mImageView.setLayoutParams(mParams);
			mHolder.mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The activity is fetched when the click fires, not when the row was bound.
					Intent intent = new Intent(contextRef.get(),MainLeftActivity.class);
					intent.putExtra("url", "http://app.transfer-host.example/jumpapp.php?type=" + bean.type + "&extra=" + bean.extra);
					intent.putExtra("type",bean.type);
					intent.putExtra("extra",bean.extra);
					intent.putExtra("title",bean.title);
					contextRef.get().startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
	class ViewHolder{
		private ClickDarkImageView mImageView = null;
	}

}
