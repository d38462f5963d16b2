/*
 * Binds a list of ApplyBean entries to list rows. Each row shows a round-cornered avatar, name,
 * time, an optional comment and a distance measured from the location given through setLocation.
 * getView reuses rows through a tag-held ViewHolder. The activity is held only through a
 * SoftReference, so a new row cannot be built once it is gone. The two buttons carry the bean as a
 * tag, and the icon layout carries its id. clear() drops the list, loader and activity reference,
 * so the adapter must not be bound again after it.
 */
package com.zenberio.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.bean.ApplyBean;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.utils.LocationUtils;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MysignskillsAdapter extends BaseAdapter{

	private ArrayList<ApplyBean> lists;
	private SoftReference<BaseActivity> contextRef=null;
	private ImageLoadFactoryProcess mLoadFactoryProcess;
	/**
	 * Reference location. A 0 in either value counts as unset, and every row then shows the
	 * unknown-distance text.
	 */
	private double mLongitude = 0,mLantitude = 0;
	public MysignskillsAdapter(BaseActivity act,  ArrayList<ApplyBean> list) {
		contextRef = new SoftReference<BaseActivity>(act);
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
		lists = list;
	}
	
	public void clear() {
		this.mLoadFactoryProcess = null;
		this.lists = null;
		if (this.contextRef != null) {
			this.contextRef.clear();
			this.contextRef = null;
		}
	}
	/**
	 * Takes x as longitude and y as latitude, matching the argument order later passed to
	 * getDistance.
	 */
	public void setLocation(double x,double y){
		mLantitude = y;
		mLongitude = x;
	}
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ApplyBean getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Only a fresh row needs the activity. If the activity has been collected, null is
			// returned instead of a view.
			BaseActivity context = this.contextRef.get();
			if (context != null) {
				LayoutInflater mInflater = LayoutInflater.from(context);
				convertView = mInflater.inflate(R.layout.myskill_sign_item, null);
				holder = new ViewHolder();
				holder.iconLayout = (LinearLayout)convertView.findViewById(R.id.myskill_icon_lay);
				holder.icon = (ImageView) convertView.findViewById(R.id.myskill_icon);
				holder.name = (TextView) convertView.findViewById(R.id.myskill_nick);
				holder.distance = (TextView) convertView.findViewById(R.id.myskill_distance);
				holder.chatbtn = (TextView) convertView.findViewById(R.id.myskill_chat);
				holder.delmyskills = (TextView)convertView.findViewById(R.id.ms_del_sign);
				holder.time = (TextView) convertView.findViewById(R.id.myskill_time);
				holder.ms_leave_msg = (TextView) convertView.findViewById(R.id.myskill_leavemsg);
				convertView.setTag(holder);
			}else{
				return null;
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ApplyBean bean = lists.get(position);
		
		// A zero in any of the four coordinates counts as missing. The distance is therefore shown
		// only when both the row's position and the reference location are set.
		if(bean.x != 0 
				&& bean.y != 0 
				&& mLongitude != 0 
				&& mLantitude != 0){
			double distance = LocationUtils.get().getDistance(mLongitude, mLantitude, bean.x, bean.y);  
			DLog.d("distance", "far from"+String.valueOf(distance));
			DecimalFormat df = new DecimalFormat("###.00"); 
			// Example: 850.7 shows "850m". 2500 shows "2.50km" through the "###.00" pattern. 15300
			// shows "15km", with the fraction truncated.
			if(distance <= 1000)
				holder.distance.setText(String.valueOf((int)(distance))+"m");
			else if(distance < 10000){
				String subDistance=df.format(distance/1000);
				holder.distance.setText(String.valueOf(String.valueOf(subDistance))+"km");
			}else{
				holder.distance.setText(String.valueOf((int)(distance/1000))+"km");
			}
		}else{
			holder.distance.setText("未知");
		}
		holder.name.setText(bean.name);
		// A non-empty comment gets a dash prefix. An empty one is cleared, so a recycled row keeps
		// no earlier text.
		if (!TextUtils.isEmpty(bean.comment))
			holder.ms_leave_msg.setText("——" + bean.comment);
		else
			holder.ms_leave_msg.setText("");
		holder.time.setText(bean.time);
		holder.chatbtn.setTag(bean);
		holder.delmyskills.setTag(bean);
		// The tag is set to this row's URL before the round-cornered load, so a reused view
		// carries the URL it is now meant to show.
		holder.icon.setTag(bean.headUrl);
		mLoadFactoryProcess.toLoadRoundCorner(holder.icon,bean.headUrl,150,R.drawable.body_icon);
		holder.iconLayout.setTag(bean.id);
		return convertView;
	}
	/**
	 * Caches the child views, found once when a row is inflated.
	 */
	private final class ViewHolder {
		ImageView icon;
		TextView name;
		TextView chatbtn;
		TextView distance;
		TextView time;
		TextView delmyskills;
		TextView ms_leave_msg;
		LinearLayout iconLayout;
	}
}
