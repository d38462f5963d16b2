/*
 * Binds collected members into rows that show a square rounded avatar, the member's name and up to
 * four skill names. Rows are inflated once and then reused through a ViewHolder. Avatars load
 * through an image loader that runs on the host activity's serial executor. clear() drops the list
 * and the activity reference, after which the adapter must not be used.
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
import com.zenberio.analysis.bean.CollectBean;
import com.zenberio.base.Constant;
import com.zenberio.processcomp.ImageLoadFactoryProcess;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class MycollectListAdapter extends BaseAdapter {
	private ImageLoadFactoryProcess mLoadFactoryProcess;
	/**
	 * Held softly so the activity can be collected; getView returns null when it has been.
	 */
	private SoftReference<BaseActivity> contextRef = null;
	private ArrayList<CollectBean> lists;
	
	public MycollectListAdapter(BaseActivity act , ArrayList<CollectBean> list) {
		contextRef = new SoftReference<BaseActivity>(act);
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor(act.getSerialExecutor());
		lists = list;
	}
	
	public void clear() {
		mLoadFactoryProcess=null;
		lists=null;
		if (contextRef!=null) {
			contextRef.clear();
		}
		contextRef=null;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public CollectBean getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private final class ViewHolder {
		ImageView icon;
		TextView item;
		TextView name;
		TextView distance;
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
			convertView = mInflater.inflate(R.layout.member_list_item, null);
			holder = new ViewHolder();

			holder.icon = (ImageView) convertView
					.findViewById(R.id.mem_icon);
			ViewGroup.LayoutParams param = holder.icon.getLayoutParams();
			// The icon is made square at one sixth of the screen width, so a 720-pixel screen
			// gives 120 by 120, and this is applied only when a row is inflated.
			param.height = Constant.screenWidth / 6;
			param.width = Constant.screenWidth / 6;
			holder.icon.setLayoutParams(param);
			holder.item = (TextView) convertView
					.findViewById(R.id.skills_one);
			holder.name = (TextView) convertView
					.findViewById(R.id.name);
			holder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CollectBean bean = lists.get(position);
		holder.name.setText(bean.name);
		// 技能
		if (bean.skills!=null) {
			StringBuffer sbf = new StringBuffer();
			boolean isFirst = true;
			// Joins at most the first four skills, each followed by "|" and separated by two
			// spaces. Skills "A" and "B" build "A|  B|", and the final "|" is then removed to give
			// "A|  B".
			for(int i=0;i<bean.skills.size() && i<4;i++){
				String str = bean.skills.get(i).name+"|";
				if (isFirst) {
					isFirst = false;
				}else {
					sbf.append("  ");
				}
				sbf.append(str);
			}
			// An empty skill list leaves the buffer empty and skips the deletion.
			if (sbf.length() > 1) {
				sbf.delete(sbf.length()-1, sbf.length());
			}
			holder.item.setText(sbf.toString());
		} else {
			// A null skill list clears the text a recycled row may still hold.
			holder.item.setText("");
		}
		// The icon's tag is set to this row's avatar URL before the rounded-corner load of size
		// 150 is queued.
		holder.icon.setTag(bean.avatar);
		mLoadFactoryProcess.toLoadRoundCorner(holder.icon,
				bean.avatar,150,R.drawable.body_icon);
		return convertView;
	}

}
