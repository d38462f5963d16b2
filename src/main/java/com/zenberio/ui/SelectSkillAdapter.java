/*
 * Lists SelectSkillBean entries, each row showing an icon taken directly from a drawable id in the
 * bean, plus a name and an info text. The activity is held softly and is used only to inflate new
 * rows.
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
import com.zenberio.bean.SelectSkillBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 选择技能的适配器
 */
public class SelectSkillAdapter extends BaseAdapter {
	private ArrayList<SelectSkillBean> list = null;
	private SoftReference<BaseActivity> contextRef = null;

	public SelectSkillAdapter(BaseActivity act, ArrayList<SelectSkillBean> list) {
		this.list = list;
		this.contextRef = new SoftReference<BaseActivity>(act);
	}

	/**
	 * 清理内存
	 */
	public void clear() {
		// The list field is the caller's own object, not a copy, so this empties the caller's list
		// too.
		list.clear();
		list = null;
		if (contextRef != null) {
			contextRef.clear();
			contextRef = null;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the bean, so callers that want the bean
		// must look it up by position themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			BaseActivity context = contextRef.get();
			if (context != null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.select_skill_item, null);

				holder.iv = (ImageView) convertView
						.findViewById(R.id.select_skill_iv);

				holder.skill_info = (TextView) convertView
						.findViewById(R.id.select_skill_info);

				holder.skill_name = (TextView) convertView
						.findViewById(R.id.select_skill_name);

				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SelectSkillBean bean = list.get(position);
		// A null entry leaves the row's views untouched, so a recycled row keeps the previous
		// bean's content.
		if (bean != null) {
			holder.iv.setImageResource(bean.skill_iv);
			holder.skill_info.setText(bean.skill_info);
			holder.skill_name.setText(bean.skill_name);
		}

		return convertView;
	}

	class ViewHolder {
		private ImageView iv = null;
		private TextView skill_name = null;
		private TextView skill_info = null;
	}

}
