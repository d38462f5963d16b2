/*
 * Fills a list of demand entries (RequiresBean). Each row shows the sigeupnum count, a distance,
 * detail and name text, a gender icon, a rounded avatar, the user name and a price with a unit
 * suffix. getView inflates a row and caches its views in HotViewCache once, then rebinds them from
 * the bean on every call. getGenderIcon maps a gender code to a drawable, and calculationDistance
 * formats the distance between Constant.longitude/latitude and the bean's x/y. The activity is
 * held softly and is needed only for inflation, and clear() drops the list, loader and reference,
 * after which no counts or views may be requested.
 */
package com.zenberio.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.analysis.bean.RequiresBean;
import com.zenberio.base.Constant;
import com.zenberio.processcomp.ImageLoadFactoryProcess;
import com.zenberio.utils.LocationUtils;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 需求列表数据加载类
 */
public class RequiresListAdapter extends BaseAdapter {

	/**
	 * Read only when a row must be inflated, and it may be null once the activity is reclaimed.
	 */
	private SoftReference<BaseActivity> contextRef = null;
	private ArrayList<RequiresBean> lists;
	private ImageLoadFactoryProcess mLoadFactoryProcess;

	public RequiresListAdapter(BaseActivity act, ArrayList<RequiresBean> list) {
		this.contextRef = new SoftReference<BaseActivity>(act);
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		// Every avatar load of this adapter goes through the activity's serial executor.
		mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
		this.lists = list;
	}

	/**
	 * 清理核心数据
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
		// Not null-guarded, so this fails if the constructor got a null list or clear() has
		// already run.
		return lists.size();
	}

	@Override
	public RequiresBean getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		BaseActivity context = contextRef.get();
		HotViewCache holder;
		if (convertView == null) {
			if (context == null) {
				// With no activity and nothing to recycle, the row cannot be built and null is
				// returned.
				return view;
			}
			convertView = LayoutInflater.from(context).inflate(
					R.layout.require_list_item, null);
			holder = new HotViewCache();

			holder.commentCountTv = (TextView) convertView
					.findViewById(R.id.comment_count_tv);
			holder.distanceTv = (TextView) convertView
					.findViewById(R.id.distance_tv);
			holder.skillDetailTv = (TextView) convertView
					.findViewById(R.id.skill_detail_tv);
			holder.skillNameTv = (TextView) convertView
					.findViewById(R.id.skill_name_tv);
			holder.userGenderIv = (ImageView) convertView
					.findViewById(R.id.user_gender_iv);
			holder.userHeadPortraitIv = (ImageView) convertView
					.findViewById(R.id.user_head_portrait_iv);
			holder.userNameTv = (TextView) convertView
					.findViewById(R.id.user_name_tv);
			holder.moneyTv = (TextView) convertView.findViewById(R.id.money_tv);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its HotViewCache from inflation, so the lookups above
			// run once per row view.
			holder = (HotViewCache) convertView.getTag();
		}
		// Every field below is set again on each call, so a recycled row shows nothing from the
		// bean it held before.
		RequiresBean tag = lists.get(position);
		holder.commentCountTv.setText(String.valueOf(tag.sigeupnum));
		calculationDistance(holder.distanceTv, tag);
		holder.skillDetailTv.setText(tag.detail);
		holder.skillNameTv.setText(tag.name);
		// Codes other than 1 and 2 give resource 0, so no gender icon is shown.
		holder.userGenderIv.setImageResource(getGenderIcon(tag.userGender));
		mLoadFactoryProcess.toLoadRoundCorner(holder.userHeadPortraitIv,tag.phoneUrl,150, R.drawable.body_icon);
		holder.userNameTv.setText(tag.userName);
		// For example, a price of 50 is shown as "50元".
		holder.moneyTv.setText(tag.price + "元");
		view = convertView;
		return view;
	}

	/**
	 * @param gend
	 *            0无数据，1男数据，2女数据
	 * @return 需要设置的用户性别
	 */
	private int getGenderIcon(int gend) {
		// Code 1 maps to R.drawable.na, code 2 to R.drawable.nv, and anything else, 0 included,
		// maps to 0.
		int resoureId = 0;
		switch (gend) {
		case 1:
			resoureId = R.drawable.na;
			break;
		case 2:
			resoureId = R.drawable.nv;
			break;

		default:
			break;
		}
		return resoureId;
	}

	/**
	 * 计算距离
	 * 
	 * @param mTvPosition
	 * @param hotskills
	 */
	private void calculationDistance(TextView mTvPosition,
			RequiresBean hotskills) {
		// The device position comes first and then the bean's x and y, so x is paired with
		// longitude and y with latitude. The result is treated as metres.
		double fixedposition = LocationUtils.get().getDistance(
				Constant.longitude, Constant.latitude, hotskills.x,
				hotskills.y);
		// The pattern always prints two decimal places, so 2500 becomes 2.5 and then "2.50".
		DecimalFormat df = new DecimalFormat("###.00");
		// A distance of exactly zero is shown as empty text.
		if (fixedposition == 0.0f) {
			mTvPosition.setText("");
		} else if (fixedposition <= 1000) {
			mTvPosition.setText(((int) fixedposition) + "m");
		} else if (fixedposition < 10000) {
			String subDistance = df.format(fixedposition / 1000);
			mTvPosition.setText(subDistance + "km");
		} else {
			// From 10000 upward, whole kilometres with the fraction truncated: 12800 gives "12km".
			mTvPosition.setText(((int) (fixedposition / 1000)) + "km");
		}
	}

	/**
	 * 数据缓存
	 */
	private final class HotViewCache {
		ImageView userHeadPortraitIv;
		TextView userNameTv;
		TextView skillDetailTv;
		TextView skillNameTv;
		ImageView userGenderIv;
		TextView commentCountTv;
		TextView distanceTv;
		TextView moneyTv;
	}
}
