/*
 * Backs a grid of talk tags that the user can toggle, with the number of chosen tags capped at
 * select_num. The constructor copies each bean's isChoose into isClick, so isClick lines up index
 * for index with lists. Each click then updates both the bean and isClick, while getView only
 * reads the bean to draw the tag. Callers read the picks through getChooseTalkList, then release
 * the adapter with clearTalkList and clear.
 */
package com.zenberio.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.analysis.bean.SkillTalkBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Grid of selectable talk tags; isClick keeps the selected state of each item,
 * at most select_num items can be selected.
 */
public class SkillTalkAdapter extends BaseAdapter {
	/**
	 * Static, so every instance shares the limit of 3; it is used both in the click check and in
	 * the toast text.
	 */
	private static int select_num = 3;
	private ArrayList<SkillTalkBean> lists = null;
	private SoftReference<BaseActivity> contextf = null;
	private ArrayList<Boolean> isClick = null;

	public SkillTalkAdapter(ArrayList<SkillTalkBean> lists, BaseActivity bct) {
		this.lists = lists;
		contextf = new SoftReference<BaseActivity>(bct);
		isClick = new ArrayList<Boolean>();
		for (int ii = 0; ii < lists.size(); ii++) {
			if (lists.get(ii).isChoose) {
				isClick.add(true);
			} else {
				isClick.add(false);
			}
		}
	}

	/**
	 * Returns the live isClick list, not a copy, so later toggles show up in it; after clear() it
	 * returns null.
	 */
	public ArrayList<Boolean> getChooseTalkList(){
		return isClick != null ? isClick : null;
	}
	
	public void clearTalkList(){
		if(lists != null){
			// Empties the caller's own list, because the adapter holds the same ArrayList object
			// it was given; once lists is null, getCount reports 0.
			lists.clear();
			lists = null;
		}
		if(contextf != null){
			contextf.clear();
			contextf = null;
		}
	}
	
	public void clear() {
		if (isClick != null) {
			isClick.clear();
			isClick = null;
		}
	}

	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean, and getItemId always returns 0, so
		// neither identifies the tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			BaseActivity context = contextf.get();
			if (context != null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.skill_talk_gv_item, null);
				holder.skill_talk_gv_tv = (TextView) convertView.findViewById(R.id.skill_talk_gv_tv);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SkillTalkBean item = lists.get(position);
		if (item != null) {
			// The selected state and text colour come from isChoose, so a recycled view loses the
			// look of the tag it showed before.
			holder.skill_talk_gv_tv.setSelected(item.isChoose);
			holder.skill_talk_gv_tv.setText(item.name);
			if (item.isChoose) {
				holder.skill_talk_gv_tv.setTextColor(contextf.get().getResources().getColor(R.color.white));
			} else {
				holder.skill_talk_gv_tv.setTextColor(contextf.get().getResources().getColor(R.color.dan_gray));
			}

			holder.skill_talk_gv_tv.setOnClickListener(new mOnClickListener(position, item));
		}

		return convertView;
	}

	class ViewHolder {
		private TextView skill_talk_gv_tv = null;
	}

	class mOnClickListener implements View.OnClickListener {
		SkillTalkBean item = null;
		private int position;

		public mOnClickListener(int position, SkillTalkBean item) {
			this.position = position;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// num is the number of selected items plus one
			int num = 1;
			for (int ii = 0; ii < isClick.size(); ii++) {
				if (isClick.get(ii)) {
					num++;
				}
			}

			// Example with select_num 3: with three tags chosen, num is 4, so tapping a chosen tag
			// clears it and tapping an unchosen one falls through to the toast; with two chosen,
			// num is 3 and the middle branch toggles the tapped tag either way.
			if (v.isSelected() && num == select_num + 1) {
				v.setSelected(false);
				((TextView) v).setTextColor(contextf.get().getResources().getColor(R.color.black));
				item.isChoose = false;
				isClick.set(position, false);
			} else if (num <= select_num) {
				if (v.isSelected()) {
					v.setSelected(false);
					((TextView) v).setTextColor(contextf.get().getResources().getColor(R.color.dan_gray));
					item.isChoose = false;
					isClick.set(position, false);
				} else {
					v.setSelected(true);
					((TextView) v).setTextColor(contextf.get().getResources().getColor(R.color.white));
					item.isChoose = true;
					isClick.set(position, true);
				}
			} else {
				Toast.makeText(contextf.get(), "最多只能选" + select_num + "个哦!", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
