/*
 * Shows video thumbnails in a grid of square cells, each with a checkbox. Checked items are
 * tracked in a map keyed by list position. Checking or unchecking updates both the bean's isSelect
 * flag and the map, then refreshes an optional send button. The button's label shows the count,
 * and the button is clickable only when the count is above zero. The caller supplies the button
 * with setSendBtn and reads the selection through getThumbMap.
 */
package com.zenberio.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.base.Constant;
import com.zenberio.bean.ThumbBean;
import com.zenberio.processcomp.GetThumbProcess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频选择缩略图显示数据适配器
 */
public class FliterVideoAdapter extends BaseAdapter {
	private List<ThumbBean> mLists;
	private BaseActivity mContext;
	// 获取视频缩略图
	private GetThumbProcess mGetThumbProcess = null;
	/**
	 * Keyed by list position, so checking the same position twice keeps one entry and the map size
	 * counts distinct positions.
	 */
	private Map<Integer, ThumbBean> thumbMap = null;
	private Button mSendBtn;

	public FliterVideoAdapter(BaseActivity context, List<ThumbBean> lists) {
		mLists = lists;
		mContext = context;
		thumbMap = new HashMap<Integer, ThumbBean>();
	}

	public void setSendBtn(Button mSendBtn) {
		this.mSendBtn = mSendBtn;
	}

	public int getCount() {
		return mLists.size();
	}

	public Object getItem(int position) {
		return mLists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fliter_video_item, null);
			holder = new ViewHolder();
			holder.thumbIV = (ImageView) convertView.findViewById(R.id.thumbIV);
			holder.selectCB = (CheckBox) convertView
					.findViewById(R.id.thumb_select_cb);
			// 缩略图宽高为屏幕宽度的1/3
			ViewGroup.LayoutParams param = holder.thumbIV.getLayoutParams();
			// The cell side is a third of Constant.screenWidth minus 12, with the integer division
			// done first. For example, 1080 gives 360 - 12 = 348.
			param.height = Constant.screenWidth / 3 * 1 - 12;
			param.width = Constant.screenWidth / 3 * 1 - 12;
			// A new thumbnail loader, sized to the cell, is created each time a cell is inflated.
			// Recycled cells use whichever loader was created last.
			mGetThumbProcess = new GetThumbProcess(mContext, param.width,
					param.width);
			holder.thumbIV.setLayoutParams(param);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ThumbBean bean = mLists.get(position);
		// 绑定数据
		holder.thumbIV.setImageResource(R.drawable.video_recorder_play_btn);
		holder.thumbIV.setTag(bean.thumbPath);
		mGetThumbProcess.getThumb(holder.thumbIV, bean.thumbPath, null);
		// The checkbox state is restored from the bean, so a recycled cell reflects this item's
		// selection.
		if (bean.isSelect) {
			holder.selectCB.setChecked(true);
		} else {
			holder.selectCB.setChecked(false);
		}
		// Replaced on every bind so the listener captures the current position and bean.
		holder.selectCB.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				CheckBox temp = (CheckBox) v;
				if (temp.isChecked()) {
					bean.isSelect = true;
					thumbMap.put(position, bean);
				} else {
					bean.isSelect = false;
					thumbMap.remove(position);
				}
				// 计算选择了多少个
				if (mSendBtn != null) {
					int size = thumbMap.size();
					// With nothing selected the button stops taking clicks, but its label still
					// shows the count, e.g. 发送(0).
					if (size <= 0) {
						mSendBtn.setClickable(false);
					} else {
						mSendBtn.setClickable(true);
					}
					mSendBtn.setText("发送(" + size + ")");
				}
			}
		});
		return convertView;
	}

	final class ViewHolder {
		ImageView thumbIV;
		CheckBox selectCB;// 选择按钮
	}

	public Map<Integer, ThumbBean> getThumbMap() {
		return thumbMap;
	}
}
