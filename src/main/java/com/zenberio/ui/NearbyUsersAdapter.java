/*
 * Binds NearbyUsersBean entries to rows. Each row shows an avatar, the distance from the shared
 * position in Constant, a gender icon with age, a nickname, a verified badge, a joined skill list,
 * a level view and a profession name. getView reuses rows through a tag-held Holder, then fills
 * each field from the bean. Distance and gender/age are handed to two private helpers. The
 * activity is kept through a SoftReference and is needed both to inflate rows and to build the
 * level view. clear() releases the loader and activity reference but keeps the list.
 */
package com.zenberio.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.base.Constant;
import com.zenberio.bean.NearbyUsersBean;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.utils.LocationUtils;
import com.zenberio.utils.UserLevel;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.List;

public class NearbyUsersAdapter extends BaseAdapter {
	private SoftReference<BaseActivity> contextRef = null;
	private ImageLoadFactoryProcess mLoadFactoryProcess;
	private List<NearbyUsersBean> mChatList = null;
	public NearbyUsersAdapter(BaseActivity act,
			List<NearbyUsersBean> list) {
		this.contextRef = new SoftReference<BaseActivity>(act);
		this.mLoadFactoryProcess = new ImageLoadFactoryProcess();
		this.mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
		this.mChatList = list;
	}
	public void clear() {
		this.mLoadFactoryProcess = null;
		if (this.contextRef != null) {
			this.contextRef.clear();
			this.contextRef = null;
		}
	}
	@Override
	public int getCount() {
		return this.mChatList.size();
	}

	@Override
	public NearbyUsersBean getItem(int position) {
		return this.mChatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(contextRef.get()).inflate(
					R.layout.nearby_users_item,
					null);
			holder.distanceTv = (TextView) convertView.findViewById(R.id.distance_tv);
			holder.genderIv = (ImageView) convertView.findViewById(R.id.gender_iv);
			holder.headPortraitIv = (ImageView) convertView
					.findViewById(R.id.user_head_portrait_iv);
			holder.nickNameTv = (TextView) convertView.findViewById(R.id.user_name_tv);
			holder.professionalNameTv = (TextView) convertView.findViewById(R.id.professional_name_tv);
			holder.skillsTv = (TextView) convertView.findViewById(R.id.skills_tv);
			holder.userAgeTv = (TextView) convertView.findViewById(R.id.age_tv);
			holder.userPointLayout = (LinearLayout) convertView.findViewById(R.id.user_point_tv);
			holder.verifiedIv = (ImageView) convertView.findViewById(R.id.verified_iv);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		
		NearbyUsersBean mNearbyUsersBean = mChatList.get(position);
		// 异步加载图片
		holder.headPortraitIv.setTag(mNearbyUsersBean.headPortrait);
		this.mLoadFactoryProcess.toLoadRoundCorner(holder.headPortraitIv,
				mNearbyUsersBean.headPortrait,150,R.drawable.body_icon);
		//计算距离
		calculationDistance(holder.distanceTv,mNearbyUsersBean);
		//设置性别和年龄
		setGenderIconAndAge(mNearbyUsersBean, holder.genderIv,holder.userAgeTv);
		//用户昵称
		holder.nickNameTv.setText(mNearbyUsersBean.nickName);
		// Only a value of exactly 1 shows the badge. Any other value uses GONE, which also removes
		// the badge's space, unlike INVISIBLE.
		if(mNearbyUsersBean.verified == 1)
			holder.verifiedIv.setVisibility(View.VISIBLE);
		else
			holder.verifiedIv.setVisibility(View.GONE);
		
		// Each skill is followed by " | ", and then the last two characters are cut off. For
		// example, ["a","b"] builds "a | b | " and then becomes "a | b ". An empty list clears the
		// text, so a recycled row shows no old skills.
		if(mNearbyUsersBean.skillList.size() > 0){
			int size = mNearbyUsersBean.skillList.size();
			StringBuffer skills = new StringBuffer();
			for(int i=0 ; i<size ; i++){
				skills.append(mNearbyUsersBean.skillList.get(i)+" | ");
			}
			holder.skillsTv.setText(skills.toString().substring(0,skills.toString().length()-2));
		}else{
			holder.skillsTv.setText("");
		}
		// A recycled row already holds a level view, so the layout is emptied before a new one is
		// added. Without this, level views would pile up across binds.
		holder.userPointLayout.removeAllViews();
		holder.userPointLayout.addView(new UserLevel(25).getUserLevel(mNearbyUsersBean.userPoint, contextRef.get(), false));
		holder.professionalNameTv.setText(mNearbyUsersBean.professionalName);
		return convertView;
	}

	/**
	 * Child views, found once per inflated row and reused on every bind.
	 */
	private final class Holder {
		ImageView headPortraitIv;
		TextView nickNameTv;
		TextView distanceTv;
		ImageView genderIv;
		ImageView verifiedIv;
		TextView skillsTv;
		LinearLayout userPointLayout;
		TextView professionalNameTv;
		TextView userAgeTv;
	}
	
	/**
	 * 设置性别和年龄右上角的小图标
	 */
	private int setGenderIconAndAge (NearbyUsersBean mNearbyUsersBean,ImageView genderIv,TextView age){
		// The resource ids stay 0 for any gender other than 1 or 2. Passing 0 to setImageResource
		// and setBackgroundResource clears the icon and background, so a recycled row keeps no
		// stale gender look.
		int genderIconResouce = 0;
		int ageBackgroundResouce = 0;
		switch (mNearbyUsersBean.gender) {
			case 1:
				genderIconResouce = R.drawable.boy_01;
				ageBackgroundResouce = R.drawable.boy_02;
				break;
			case 2:
				genderIconResouce = R.drawable.girl_01;
				ageBackgroundResouce = R.drawable.girl_02;
				break;
			default:
				break;
		}
		genderIv.setImageResource(genderIconResouce);
		age.setBackgroundResource(ageBackgroundResouce);
		age.setText(String.valueOf(mNearbyUsersBean.age));
		// Returns the chosen icon id, which getView does not use.
		return genderIconResouce;
	}
	/**
	 * 计算距离
	 */
	private void calculationDistance (TextView distanceTextView,NearbyUsersBean mNearbyUsersBean){
		// Distance is measured from the global position in Constant. It is passed in the same
		// longitude-then-latitude order as the bean's coordinates.
		double distance = LocationUtils.get().getDistance(Constant.longitude,
				Constant.latitude,mNearbyUsersBean.longitude,mNearbyUsersBean.latetude);  
		DecimalFormat df = new DecimalFormat("###.00"); 
		// Exactly 0 prints "0m". Up to 1000 prints whole metres. Below 10000 prints two-decimal
		// kilometres (2500 gives "2.50km"). Above that prints whole kilometres with the fraction
		// truncated (15300 gives "15km").
		if(distance == 0)
			distanceTextView.setText("0m");
		else if(distance <= 1000)
			distanceTextView.setText(""+(int)(distance)+"m");
		else if(distance < 10000){
			String subDistance=df.format(distance/1000);
			distanceTextView.setText(""+subDistance+"km");
		}else{
			distanceTextView.setText(""+(int)(distance/1000)+"km");
		}
	}
}
