/*
 * Fills a grid with square, round-cornered images loaded from the signupurl of each
 * RequestApplyUseBean. The cell size is fixed in the constructor from the screen width. It is
 * applied only when an icon is newly inflated, and recycled cells keep it. The activity is held
 * through a SoftReference, and getView returns null for a new cell once it is gone. clear() drops
 * the list, loader and activity reference.
 */
package com.zenberio.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.util.Cancelable;
import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.analysis.bean.RequestApplyUseBean;
import com.zenberio.base.Constant;
import com.zenberio.processcomp.ImageLoadFactoryProcess;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ReqinfoGridAdapter extends BaseAdapter {
	private ImageLoadFactoryProcess mLoadFactoryProcess;
	private ArrayList<RequestApplyUseBean> mSignList;
	private SoftReference<BaseActivity> contextRef = null;
	private int mImageWidth = 0;

	public ReqinfoGridAdapter(BaseActivity act,
			ArrayList<RequestApplyUseBean> lists) {
		this.contextRef = new SoftReference<BaseActivity>(act);
		this.mLoadFactoryProcess = new ImageLoadFactoryProcess();
		this.mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
		mSignList = lists;
		// Subtracts 90 pixels from the screen width and splits the rest into eight columns with
		// integer division. For example, 720 gives 630 / 8 = 78.
		mImageWidth = (Constant.screenWidth - 70 - 20) / 8;
	}

	public void clear() {
		this.mSignList = null;
		this.mLoadFactoryProcess = null;
		if (this.contextRef != null) {
			this.contextRef.clear();
			this.contextRef = null;
		}
	}

	/**
	 * Returns the cell size computed once in the constructor.
	 */
	public int getImageWidth() {
		return mImageWidth;
	}

	public int getCount() {
		return mSignList.size();
	}

	public RequestApplyUseBean getItem(int position) {
		return mSignList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			BaseActivity context = contextRef.get();
			if (context != null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.reqinfo_grid_item, null);
				holder = new ViewHolder();
				holder.reqinfoIcon = (ImageView) convertView
						.findViewById(R.id.reqinfo_grid_icon);
				holder.reqinfoName = (TextView) convertView
						.findViewById(R.id.reqinfo_grid_name);
				// FrameLayout params make the icon a square of mImageWidth on each side. They are
				// set only at inflation, since a recycled cell already has them.
				android.widget.FrameLayout.LayoutParams param = new android.widget.FrameLayout.LayoutParams(
						mImageWidth, mImageWidth);
				holder.reqinfoIcon.setLayoutParams(param);
				convertView.setTag(holder);
			}else{
				return null;
			}			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RequestApplyUseBean bean = getItem(position);
		// The tag is set to this cell's URL before loading, so a reused icon carries the URL it
		// now shows.
		holder.reqinfoIcon.setTag(bean.signupurl);
		mLoadFactoryProcess.toLoadRoundCorner(holder.reqinfoIcon, bean.signupurl,
				150, R.drawable.body_icon);
		return convertView;
	}

	/**
	 * Child views found once when a cell is inflated, kept as the cell's tag.
	 */
	final class ViewHolder {
		/** 绑定AsyncFramework实例的弱引用 */
		public WeakReference<Cancelable> mAsyncFrameworkRef;
		ImageView reqinfoIcon;
		TextView reqinfoName;
	}

}
