/*
 * Lists the user's own skills; each row shows a picture, name, price or exchange label, a message,
 * an unread marker and a change button. Pressing the button opens one of three activities, chosen
 * by the skill's business type, and passes it the skill id, the category and an "updateSkills"
 * flag. The context passed in must be a BaseActivity, because the image loader takes its serial
 * executor. clear() nulls the list, loader and context, and getView then returns null rows.
 */
package com.zenberio.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.activity.AddskillsActivity;
import com.zenberio.activity.AdventureActivity;
import com.zenberio.activity.BaseActivity;
import com.zenberio.activity.SkillTalkActivity;
import com.zenberio.analysis.bean.MineSkillsBean;
import com.zenberio.processcomp.ImageLoadFactoryProcess;

import java.util.ArrayList;

public class MineFragSkillsAdapter extends BaseAdapter{
	private View.OnClickListener changeSkillListen = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	private Context mContext = null;
	/**
	 * Created with the field, so setExecutor in the constructor configures this instance.
	 */
	private ImageLoadFactoryProcess mLoadFactoryProcess = new ImageLoadFactoryProcess();
	private ArrayList<MineSkillsBean> mSkillsList = null;
	
	public MineFragSkillsAdapter(Context context, ArrayList<MineSkillsBean> list){
		// Throws ClassCastException unless the context is a BaseActivity.
		mLoadFactoryProcess.setExecutor(((BaseActivity)context).getSerialExecutor());
		mSkillsList = list;
		mContext = context;
		
	}
	public void clear(){
		mSkillsList = null;
		mLoadFactoryProcess = null;
		mContext = null;
	}

	@Override
	public int getCount() {
		return mSkillsList.size();
	}
	@Override
	public MineSkillsBean getItem(int position) {
		return mSkillsList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a fresh row on every call rather than reusing convertView, so no holder is ever
		// read back from a tag.
		View layoutView = null;		
		MineSkillsBean bean = mSkillsList.get(position);
			if(mContext != null){
				LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layoutView = inflater.inflate(R.layout.mine_frag_skill_item,null);
				ViewHolder holder = new ViewHolder();
				holder.image = (ImageView)layoutView.findViewById(R.id.mysk_photo);
				holder.name = (TextView)layoutView.findViewById(R.id.mysk_name);
				holder.style = (TextView)layoutView.findViewById(R.id.mysk_style);
				holder.price = (TextView)layoutView.findViewById(R.id.mysk_price);
				holder.mess = (TextView)layoutView.findViewById(R.id.mysk_mess);
				holder.unreadTip = (ImageView) layoutView.findViewById(R.id.skill_unread_img);
				holder.chang = (TextView)layoutView.findViewById(R.id.skill_change);
				
				// The row's tag is the bean itself, not the holder.
				layoutView.setTag(bean);							
				holder.name.setText(bean.name);
				
				// Style "1" shows the renminbi string followed by the price and leaves the style
				// blank; any other style shows the shareorchange string and blanks the price. A
				// null style throws here.
				if( bean.style.equals("1") ){
						
					holder.style.setText("");
					holder.price.setText(mContext.getResources().getString(R.string.renminbi)+bean.price);
					holder.price.setTextColor(Color.GRAY);
					
				} else {
					holder.style.setText(mContext.getResources().getString(R.string.shareorchange));
					holder.style.setTextColor(Color.GRAY);
					holder.price.setText("");
				}

				holder.mess.setText(bean.showmess);
				
				holder.image.setTag(bean.url);
				mLoadFactoryProcess.toLoadRoundCorner(holder.image, bean.url, 
						150, R.drawable.body_icon);
				// Only a checkstate of exactly "1" shows the unread marker; null or other values
				// hide it.
				if("1".equals(bean.checkstate)){
					holder.unreadTip.setVisibility(View.VISIBLE);
				}else{
					holder.unreadTip.setVisibility(View.GONE);
				}
				// The button's tag carries the skill id, which the click handler reads back as an
				// integer.
				holder.chang.setTag(bean.id);
				holder.chang.setOnClickListener(new mOnClickListener(bean));
			}
		return layoutView;
	}
	
	private final class ViewHolder 
	  { 
	      ImageView image;
	      ImageView unreadTip;
	      TextView name;
	      TextView style;
	      TextView price;
	      TextView mess;
	      TextView chang ;
	  }
	
	/**
	 * Keeps the row's bean so the click can pick the target activity from its business type.
	 */
	private class mOnClickListener implements View.OnClickListener{
		MineSkillsBean bean = null;
		public mOnClickListener(MineSkillsBean bean){
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			// The tag must be an integer string, as set from bean.id in getView; otherwise
			// Integer.valueOf throws.
			int id = Integer.valueOf(v.getTag().toString());
			Intent intent = new Intent();
			// Business type "5" opens AdventureActivity, "6" opens SkillTalkActivity, and any
			// other value, null included, opens AddskillsActivity.
			if("5".equals(bean.business_type)){
				intent.setClass(mContext, AdventureActivity.class);
			}else if("6".equals(bean.business_type)){
				intent.setClass(mContext, SkillTalkActivity.class);
			}else{
				intent.setClass(mContext, AddskillsActivity.class);
			}
			// The same three extras go to every target: the numeric skill id, the business type as
			// category, and "updateSkills" under isSend.
			Bundle bund=new Bundle();
			bund.putInt("skillsID", id);
			bund.putString("category", bean.business_type);
			bund.putString("isSend", "updateSkills");
			intent.putExtras(bund);
			mContext.startActivity(intent);
		}
	}
}
