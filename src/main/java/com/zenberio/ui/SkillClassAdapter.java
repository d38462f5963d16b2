/*
 * Lists CategoryBean names as selectable text rows. Each bind marks the TextView selected from the
 * bean's isSelected flag and forces the row layout to full width and 40 px height. The context is
 * held through a SoftReference, and getView returns null if a new row is needed after the context
 * is gone.
 */
package com.zenberio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.analysis.bean.CategoryBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class SkillClassAdapter extends BaseAdapter {
	
	private SoftReference<Context> mResContext;
	private ArrayList<CategoryBean> mCategorys;
	
	
	public SkillClassAdapter(Context context, ArrayList<CategoryBean> categorys){
		mResContext = new SoftReference<Context>(context);
		mCategorys      = categorys;
	}

	@Override
	public int getCount() {
		return mCategorys.size();
	}

	@Override
	public Object getItem(int index) {
		return mCategorys.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			Context context = mResContext.get();
			if(context == null){
				return null;
			}
			
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			convertView = mInflater.inflate(R.layout.select_item, null);
			
			holder = new ViewHolder();
			
			holder.cateText = (TextView) convertView.findViewById(R.id.cate_item);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.sel_layout);
			
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		CategoryBean category = mCategorys.get(index);
		holder.cateText.setText(category.cName);
		// Both branches run on every bind, so a reused row does not keep the previous row's
		// selection.
		if (category.isSelected) {
			holder.cateText.setSelected(true);
		} else {
			holder.cateText.setSelected(false);
		}
		// New LayoutParams are set on each bind. The 40 is taken as raw pixels, with no density
		// scaling.
		holder.layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,40));
		
		
		return convertView;
	}
	
	final class ViewHolder {
		TextView    cateText;
		LinearLayout layout;
	}

}
