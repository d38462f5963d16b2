/*
 * Binds a list of RequestApplyBean entries to a grid in which each cell shows only the entry's
 * avatar, loaded through an ImageLoadFactoryProcess that runs on the activity's serial executor.
 * The activity is held softly and is needed only when a new cell has to be inflated, while
 * recycled cells are rebound without it. After clear() drops the list, loader and reference, the
 * adapter must not be asked for a count or a view again.
 */
package com.zenberio.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.util.Cancelable;
import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.analysis.bean.RequestApplyBean;
import com.zenberio.processcomp.ImageLoadFactoryProcess;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 报名用户头像网格数据加载类
 */
public class RequestPraiseGridAdapter extends BaseAdapter {
	/**
	 * A soft reference means the adapter alone does not keep the activity reachable, so this may
	 * read null once memory is reclaimed.
	 */
	private SoftReference<BaseActivity> contextRef = null;
	private ArrayList<RequestApplyBean> mSignList;
	private ImageLoadFactoryProcess mLoadFactoryProcess;

	public RequestPraiseGridAdapter(BaseActivity act,
			ArrayList<RequestApplyBean> lists) {
		contextRef = new SoftReference<BaseActivity>(act);
		this.mLoadFactoryProcess = new ImageLoadFactoryProcess();
		// The constructor dereferences act, so it needs a live, non-null activity.
		mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
		this.mSignList = lists;
	}

	public void clear() {
		mSignList = null;
		mLoadFactoryProcess = null;
		if (contextRef != null) {
			contextRef.clear();
			contextRef = null;
		}
	}

	public int getImageWidth() {
		return 0;
	}

	@Override
	public int getCount() {
		// There is no null guard here, so the constructor list must be non-null and clear() must
		// not have run yet.
		return mSignList.size();
	}

	@Override
	public RequestApplyBean getItem(int position) {
		return mSignList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		if (convertView == null) {
			BaseActivity context = contextRef.get();
			if (context == null) {
				// Returns null when the activity is gone and there is no recycled cell to reuse.
				return view;
			}

			convertView = LayoutInflater.from(context).inflate(
					R.layout.reqinfo_praise_grid_item, null);
			ViewHolder holder = new ViewHolder();
			holder.reqinfoIcon = (ImageView) convertView
					.findViewById(R.id.reqinfo_praise_grid_icon);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		RequestApplyBean mSignedBean = getItem(position);
		// The cell's image view carries the current row's avatar URL as its tag before the load
		// for that URL is requested.
		holder.reqinfoIcon.setTag(mSignedBean.avatar);
		mLoadFactoryProcess.toLoadRoundBitmap(holder.reqinfoIcon,mSignedBean.avatar,150,R.drawable.body_icon);
		view = convertView;
		return view;
	}

	final class ViewHolder {
		ImageView reqinfoIcon;
		TextView reqinfoName;
		public WeakReference<Cancelable> mAsyncFrameworkRef;
	}
}
