/*
 * Binds a list of SkillsBean records to list rows, one row per record, showing the owner's name,
 * gender icon, rounded photo, badges, detail text, price and distance from the device's stored
 * position. The activity is held only through a soft reference and supplies the serial executor
 * that the image loader runs on. If the activity has been reclaimed when a new row must be
 * inflated, getView returns null. New rows keep their child views in a ViewHolder tag, so recycled
 * rows skip the lookups.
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
import com.zenberio.analysis.bean.SkillsBean;
import com.zenberio.base.Constant;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.utils.LocationUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SubSkillsListAdapter extends BaseAdapter {
	
	 private ArrayList<SkillsBean> mSkillLists;
	 private ImageLoadFactoryProcess mLoadFactoryProcess;

	 private  SoftReference<BaseActivity> contextRef=null;
	 
	 /**
	  * After this call the list is null, so getCount and getItem throw and the adapter must not be
	  * asked for rows again.
	  */
	 public void clear(){
		 if (mSkillLists!= null) {
			 mSkillLists= null;
		 }
		 if (mLoadFactoryProcess != null) {
			 mLoadFactoryProcess = null;
		 }
		 if (contextRef != null) {
			 contextRef.clear();
			 contextRef = null;
		 }
	 }
	
	 /**
	  * The caller's list is stored as is, not copied, so later changes to it appear once the list
	  * view is told the data changed.
	  */
	 public SubSkillsListAdapter(BaseActivity act,ArrayList<SkillsBean> lists)
	 {
		 contextRef = new SoftReference<BaseActivity>(act);
		 mLoadFactoryProcess = new ImageLoadFactoryProcess();
		 mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
		 mSkillLists = lists;
	 }
	 
	@Override
	public int getCount() {
		// Reads the list directly, so a null list given to the constructor, or a call after clear,
		// throws here.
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
		// Only a fresh row needs the activity; a recycled row already carries its holder in the
		// view tag.
		if(convertView == null)
		{
			BaseActivity context = contextRef.get();
			if (context == null) {
				return null;
			}
			convertView = LayoutInflater.from(context).inflate(R.layout.subskills_listview_item,null);
			
			holder = new ViewHolder();
			holder.skillIcon = (ImageView)convertView.findViewById(R.id.user_head_portrait_iv);
			holder.identity = (ImageView)convertView.findViewById(R.id.subskill_identify);  // "是否认证"标记
			holder.talk = (ImageView)convertView.findViewById(R.id.subskill_canchat);  // "是否可以聊天"标记
			holder.verifystate  = (ImageView)convertView.findViewById(R.id.subskill_approve); // "是否通过认证"标记
			holder.skillName = (TextView)convertView.findViewById(R.id.subskill_name);
			holder.distance = (TextView)convertView.findViewById(R.id.distance_tv);
			holder.detial = (TextView)convertView.findViewById(R.id.subskill_detial);
			holder.price = (TextView)convertView.findViewById(R.id.subskill_price);
			holder.unit = (TextView)convertView.findViewById(R.id.subskill_unit);
			
			holder.userGenderIv = (ImageView)convertView.findViewById(R.id.user_gender_iv);
			holder.userNameTv = (TextView)convertView.findViewById(R.id.user_name_tv);
			holder.commentCountTv = (TextView)convertView.findViewById(R.id.comment_count_tv);
			holder.vipIv = (ImageView) convertView.findViewById(R.id.vip_iv);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		SkillsBean skills = getItem(position);
		holder.userNameTv.setText(skills.nickname);
		holder.userGenderIv.setImageResource(getGenderIcon(skills.gender));
		holder.skillName.setText(skills.name);
		holder.skillIcon.setTag(skills.photoUrl);
		
		mLoadFactoryProcess.toLoadRoundCorner(holder.skillIcon, skills.photoUrl, 150, R.drawable.body_icon);
		
		// Each of the three badges shows only when its flag is exactly 1, and any other value
		// hides it. Both branches set visibility because a recycled row keeps whatever the
		// previous record left.
		if (skills.identity == 1) {    // "已认证"标记
			holder.identity.setVisibility(View.VISIBLE);
		}else {
			holder.identity.setVisibility(View.GONE);
		}
		
		if (skills.talk == 1) {
			holder.talk.setVisibility(View.VISIBLE);  // "可以聊天"标记
		}else {
			holder.talk.setVisibility(View.GONE);
		}
		
		if (skills.verifystate == 1) {
			holder.verifystate.setVisibility(View.VISIBLE);  // "已通过认证"标记
		}else {
			holder.verifystate.setVisibility(View.GONE);
		}
		holder.skillIcon.setTag(skills.photoUrl);
		holder.detial.setText(skills.detail);
		holder.distance.setText(countDistance(skills.longitude, skills.latitude));

		holder.commentCountTv.setText(String.valueOf(skills.commentCount));
		
		// Style "2" with category 5 or 6 shows a fixed label in place of the price; every other
		// case shows the price text. The unit text is cleared on both paths.
		if ("2".equals(skills.style)) {
			if (skills.cateGory == 5 || skills.cateGory == 6) {
				holder.price.setText("免费分享");
			}else {
				holder.price.setText(skills.price);
			}
			holder.unit.setText("");
		}else {
			holder.price.setText(skills.price);
			holder.unit.setText("");
		}
		// Any nonzero vip value, negative included, shows the icon.
		if (skills.vip != 0) {
			holder.vipIv.setVisibility(View.VISIBLE);
		}else {
			holder.vipIv.setVisibility(View.GONE);
		}
		return convertView;
	}

	final  class ViewHolder {
		public WeakReference<Cancelable> mAsyncFrameworkRef;
		
		ImageView identity;  // 用户身份是否已认证
		ImageView talk;       //用户是否可以聊天
		ImageView verifystate; //用户是否已通过认证
		ImageView skillIcon;  //用户头像
		TextView skillName; //技能名字
		TextView distance; //与用户的距离
		TextView detial;    // 技能信息
		TextView price;    //技能价格
		TextView unit;    //技能单位
		
		ImageView userGenderIv;
		TextView userNameTv;
		TextView commentCountTv;
		ImageView vipIv;
	}
	
	/**
	 * Maps 1 and 2 to the two gender drawables; any other value yields 0, meaning no drawable id
	 * is chosen.
	 */
	private  int getGenderIcon(int gender) {
		int resoureId = 0;
		switch (gender) {
		case 1:
			resoureId = R.drawable.na;
			break;
		case 2:
			resoureId = R.drawable.nv;
			break;
		default:
			resoureId = 0;
			break;
		}
		return resoureId;
	}
	
	
	  /**
	 * 计算距离
	 * */
	private String countDistance(double lontitude, double latitude)
	 {
		 double distance = 0;
        // If either stored device coordinate is exactly 0, returns a fixed placeholder without
        // calling LocationUtils.
        if (Constant.longitude == 0 || Constant.latitude == 0) {
        	return "未知";
		}
		else{
			distance = LocationUtils.get().getDistance(lontitude, latitude, Constant.longitude, Constant.latitude);
		}
		
		String showText = "";
		String subDistance = "";
		DecimalFormat df = new DecimalFormat("###.00");
        // Distance is in metres. For example, 850.7 gives "850m"; 2500 gives "2.50km", since
        // "###.00" always keeps two decimals; 12345 is truncated to "12km".
        if(distance <= 1000){
        	showText=String.valueOf((int)distance)+"m";
        	
        }
        else if(distance < 10000)
        {
        	subDistance = df.format(distance/1000);
        	showText=String.valueOf(subDistance)+"km";
        }
        else
        {
        	showText=String.valueOf((int)(distance/1000))+"km";
        }
        return showText;
	 }
}
