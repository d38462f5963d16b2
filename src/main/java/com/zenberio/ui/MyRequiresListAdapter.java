package com.zenberio.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.analysis.bean.MineRequireBean;
import com.zenberio.base.Constant;
import com.zenberio.processcomp.ImageLoadFactoryProcess;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Lists the user's requirements with price badge, unread marker and interest count.
 */
public class MyRequiresListAdapter extends BaseAdapter {

	private ImageLoadFactoryProcess mLoadFactoryProcess;
	
	private SoftReference<BaseActivity> contextRef = null;

	private ArrayList<MineRequireBean> lists;

	public MyRequiresListAdapter(BaseActivity act, ArrayList<MineRequireBean> list) {
		contextRef = new SoftReference<BaseActivity>(act);
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
		lists = list;
	}
	
	/**
	 * After clear, getCount and getView throw, so the adapter must not be used again.
	 */
	public void clear() {
		mLoadFactoryProcess = null;
		lists = null;
		if (contextRef != null) {
			contextRef.clear();
			contextRef = null;
		}
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public MineRequireBean getItem(int position) {
		return lists.get(position);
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
			if (context == null) {
				return null;
			}
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_require_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.req_icon);
			holder.unreadTip = (ImageView) convertView.findViewById(R.id.require_unread_img);
			// The icon is made a square of one sixth of the screen width: 720 px gives 120 px.
			ViewGroup.LayoutParams param = holder.icon.getLayoutParams();
			param.height = Constant.screenWidth / 6;
			param.width = Constant.screenWidth / 6;
			holder.icon.setLayoutParams(param);
			holder.name = (TextView) convertView.findViewById(R.id.req_name);
			holder.price = (TextView) convertView.findViewById(R.id.req_price);
			holder.signnum = (TextView) convertView.findViewById(R.id.myreq_sign);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MineRequireBean bean = lists.get(position);
		
		holder.price.setText("￥" + bean.price);
		// A price of exactly "0" gets the gray badge; a null price throws here, having already
		// printed "￥null" above.
		if (bean.price.equals("0")) {
			holder.price.setBackgroundResource(R.drawable.req_price_bg_gray);
		} else {
			holder.price.setBackgroundResource(R.drawable.req_price_bgcolor);
		}
		holder.name.setText(bean.name);
		holder.icon.setTag(bean.phoneUrl);
		if("1".equals(bean.checkstate)){
			holder.unreadTip.setVisibility(View.VISIBLE);
		}else{
			holder.unreadTip.setVisibility(View.GONE);
		}
		// Without a message the row shows the interest count, for example "3人有兴趣".
		if(TextUtils.isEmpty(bean.mess)){
			holder.signnum.setText(new StringBuilder(String.valueOf(bean.signnum)).append("人有兴趣").toString());
		}else{
			holder.signnum.setText(bean.mess);
		}
		mLoadFactoryProcess.toLoadRoundCorner(holder.icon,bean.phoneUrl, 
				150, R.drawable.body_icon);

		return convertView;
	}

	private final class ViewHolder {
		ImageView icon;
		/**
		 * Visible only when checkstate is "1".
		 */
		ImageView unreadTip;//是否未读（0已读 1未读）
		TextView price;
		TextView name;
		TextView signnum;// 人有兴趣
	}

}
