/*
 * Binds the people who signed up for a request into rows showing avatar, nickname, distance from
 * the user, their comment and an order button. setLocation supplies the user's coordinates, and
 * any zero coordinate turns the distance into an unknown label. The order button is hidden when
 * the adapter was built with an empty price; otherwise its label follows each applicant's
 * confirmstate. Rows reuse a ViewHolder, and the buttons and icon layout are tagged with the
 * current row's data. clear() drops the list and the activity, after which the adapter must not be
 * used.
 */
package com.zenberio.ui;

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
import com.zenberio.analysis.bean.RequestApplications;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.utils.LocationUtils;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MysignrequiresAdapter extends BaseAdapter {
	private ImageLoadFactoryProcess mLoadFactoryProcess;
	private SoftReference<BaseActivity> contextRef = null;
	private ArrayList<RequestApplications> lists;
	/**
	 * Both stay 0 until setLocation is called, and while either is 0 every distance shows as
	 * unknown.
	 */
	private double mLongitude = 0.0D;
	private double mLantitude = 0.0D;
	/**
	 * An empty string hides the order button on every row; any other value shows it.
	 */
	private String price = "";
	
	public MysignrequiresAdapter(BaseActivity act , ArrayList<RequestApplications> list , String price) {
		contextRef = new SoftReference<BaseActivity>(act);
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
		lists = list;
		this.price = price;
	}
	
	public void clear() {
		mLoadFactoryProcess=null;
		lists=null;
		if (contextRef!=null) {
			contextRef.clear();
		}
		contextRef=null;
	}

	/**
	 * x is the longitude and y is the latitude.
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
	public RequestApplications getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private final class ViewHolder {
		LinearLayout iconLayout;
		ImageView icon;
		TextView name;
		TextView distance;
		TextView chatbtn;
		TextView orderbtn;
		TextView req_leave_msg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			final BaseActivity context = contextRef.get();
			if (context == null) {
				return null;
			}
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(R.layout.myreq_sign_item, null);
			holder = new ViewHolder();
			holder.iconLayout = (LinearLayout) convertView
					.findViewById(R.id.req_icon_lay);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.req_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.req_nick);
			holder.distance = (TextView) convertView
					.findViewById(R.id.req_distance);
			holder.chatbtn = (TextView) convertView
					.findViewById(R.id.myreq_chat);
			holder.orderbtn = (TextView) convertView
					.findViewById(R.id.myreq_order);
			holder.req_leave_msg = (TextView) convertView.findViewById(R.id.req_leave_msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		RequestApplications bean = lists.get(position);
		// 距离 
		if (bean.x == 0 || bean.y == 0 || mLongitude == 0D || mLantitude == 0D) {
			holder.distance.setText("未知");
		}else {
			double distance = LocationUtils.get().getDistance(mLongitude, mLantitude, bean.x, bean.y);
			DLog.d("distance", "far from"+distance);
			DecimalFormat df=new DecimalFormat("###.00");
			// The result is treated as metres. Up to 1000 it shows whole metres ("850m"). Below
			// 10000 it shows kilometres with two decimals, so 2345.6 gives "2.35km". From 10000 up
			// it shows truncated whole kilometres, so 12800 gives "12km".
			if (distance <= 1000) {
				holder.distance.setText((int)distance+"m");
			}else if (distance < 10000) {
				String subDistance = df.format(distance/1000);
				holder.distance.setText(subDistance+"km");
			}else {
				holder.distance.setText((int)(distance/1000)+"km");
			}
		}
		// 昵称
		holder.name.setText(bean.signupname);
		
		// A blank comment clears the text of a recycled row.
		if(!"".equals(bean.comment)&&bean.comment!=null)
		{
			// A non-empty comment is shown after a dash prefix; an empty or null one clears the
			// text of a recycled row.
			holder.req_leave_msg.setText("——"+bean.comment);
		}
		else
		{
			holder.req_leave_msg.setText("");
		}
		
		if ("".equals(price)) {
			// INVISIBLE rather than GONE, so the button keeps its space and the row layout does
			// not shift.
			holder.orderbtn.setVisibility(View.INVISIBLE);
		}else {
			holder.orderbtn.setVisibility(View.VISIBLE);
			// The order and chat buttons carry this row's bean, so whatever reads these tags after
			// recycling sees the row being shown.
			holder.orderbtn.setTag(bean);
			// confirmstate 0 and 1 have their own labels, and every other value gets the third
			// label.
			if (bean.confirmstate == 0) {
				holder.orderbtn.setText("下单");
			}else if (bean.confirmstate == 1) {
				holder.orderbtn.setText("已下单");
			}else {
				holder.orderbtn.setText("取消");
			}
		}
		// 聊天
		holder.chatbtn.setTag(bean);
		
		// 头像
		holder.icon.setTag(bean.signupurl);
		mLoadFactoryProcess.toLoadRoundBitmap(holder.icon,
				bean.signupurl,120,R.drawable.register_01);
		// The icon layout is tagged with the applicant's signupid as an Integer.
		holder.iconLayout.setTag(Integer.valueOf(bean.signupid));
		return convertView;
	}
}
