/*
 * Lists SkillPartBean categories in single-text rows and highlights the row whose id matches the
 * one given to setCurrentId. An entry with srType 0 shows its name, in R.color.skill_name_green
 * when it is selected and black otherwise. Any other srType shows a fixed prefix before the name,
 * always in black.
 */
package com.zenberio.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.analysis.bean.SkillPartBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 子类技能选择数据加载类
 */
public class SkillPartAdapter extends BaseAdapter {
	private ArrayList<SkillPartBean> mlists ;
	private SoftReference<Context> mResContext ;
	/**
	 * Starts at 0, so an srType-0 entry with id 0 is highlighted until another id is set.
	 */
	private long mCurrentId = 0;
	public SkillPartAdapter(Context context,ArrayList<SkillPartBean> list){
		this.mResContext = new SoftReference<Context>(context);
		this.mlists = list;
	}
	
	/**
	 * Only affects rows the next time they are bound.
	 */
	public void setCurrentId(long id){
		this.mCurrentId = id;
	}
	
	@Override
	public int getCount() {
		return mlists.size();
	}
	@Override
	public Object getItem(int position) {
		return mlists.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null ;
		if (convertView == null) {
			Context context = mResContext.get();
			if (context == null) {
				// With no context and no recycled view, null is returned instead of a row.
				return view;
			}
			LayoutInflater localLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = localLayoutInflater.inflate(R.layout.select_item,
					null);
			ViewHolder holder = new ViewHolder();
			holder.cateText = (TextView) convertView.findViewById(R.id.cate_item);
			convertView.setTag(holder);
		} 
		ViewHolder holder = (ViewHolder)convertView.getTag();
		SkillPartBean bean = mlists.get(position);
		// Every branch sets the text colour, so a recycled row never keeps an earlier row's
		// highlight.
		if(bean.srType==0){
			holder.cateText.setText(bean.name);
			if(bean.id==mCurrentId){
				// Reads the soft reference again, and for a recycled row this is the only place it
				// is used.
				holder.cateText.setTextColor(mResContext.get().getResources().getColor(R.color.skill_name_green));
			}else{
				holder.cateText.setTextColor(Color.BLACK);
			}
		}else{
			holder.cateText.setText("跪求|"+bean.name);
			holder.cateText.setTextColor(Color.BLACK);
		}
		view = convertView;
		return view;
	}
	
	final class ViewHolder {
		TextView cateText;
	}

}
