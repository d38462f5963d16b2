/*
 * Shows a grid of skills, each cell a square sized from a quarter of the screen width, with the
 * skill name and an icon. The icon is requested from ImageLoadFactoryProcess, which the
 * constructor attaches to the activity's serial executor.
 */
package com.zenberio.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.Cancelable;
import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.analysis.bean.SkillsBean;
import com.zenberio.base.Constant;
import com.zenberio.processcomp.ImageLoadFactoryProcess;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SkillsListAdapter extends BaseAdapter {

	private ArrayList<SkillsBean> mSkillLists;
	private ImageLoadFactoryProcess mLoadFactoryProcess;
	private SoftReference<BaseActivity> contextRef = null;
	final class ViewHolder {
		LinearLayout linearLayout;
		public WeakReference<Cancelable> mAsyncFrameworkRef;
		ImageView skillsIcon;
		TextView skillsName;
	}

	public SkillsListAdapter(BaseActivity act, ArrayList<SkillsBean> lists) {
		contextRef = new SoftReference<BaseActivity>(act);
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
		mSkillLists = lists;
		// Example: a 1080-pixel screen gives (1080 - 40 + 24) / 4 = 266 pixels per side, using
		// integer division.
		mImageWidth = (Constant.screenWidth - 40 + 24) / 4;
	}

	public void clear() {
		mSkillLists = null;
		mLoadFactoryProcess = null;
		if (contextRef != null) {
			contextRef.clear();
			contextRef = null;
		}
	}
	/**
	 * Declared after the constructor, but its = 0 initialiser runs before the constructor body, so
	 * the width computed there is kept.
	 */
	private int mImageWidth = 0;
	@Override
	public int getCount() {
		return mSkillLists.size();
	}

	@Override
	public SkillsBean getItem(int position) {
		return mSkillLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			BaseActivity context = contextRef.get();
			// If the activity has been reclaimed, null is returned instead of inflating a row.
			if (context == null)
				return convertView;
			convertView = LayoutInflater.from(context).inflate(R.layout.skills_gridview_item, null);
			holder = new ViewHolder();
			holder.skillsIcon = (ImageView) convertView.findViewById(R.id.skillsicon); 
			holder.skillsName = (TextView) convertView.findViewById(R.id.skills_name);
			holder.linearLayout =((LinearLayout)convertView.findViewById(R.id.skill_gridview_ll));
			// The cell and the icon are both given the same square size, and only when a row is
			// inflated, since recycled rows keep their params.
			holder.linearLayout.setLayoutParams(new FrameLayout.LayoutParams(mImageWidth, mImageWidth));
			holder.skillsIcon.setLayoutParams(new FrameLayout.LayoutParams(mImageWidth, mImageWidth));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SkillsBean skills = getItem(position);
		holder.skillsName.setText(skills.name);
		// Each bind, recycled rows included, retags the icon with the current photo URL and
		// requests that image at size 150, with body_icon as the drawable argument.
		holder.skillsIcon.setTag(skills.photoUrl);
		mLoadFactoryProcess.toLoad(holder.skillsIcon, skills.photoUrl, 150, R.drawable.body_icon);
		return convertView;
	}
}
