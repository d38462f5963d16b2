/*
 * Shows gifts in a grid where each cell has a square icon and a price. The icon's side is fixed
 * when the adapter is built, from the screen width, so it is applied once when a cell is inflated.
 * Each gift's id is used directly as a drawable resource id, and the price is shown followed by
 * the 元 unit character. Cells are recycled through a holder in the view's tag.
 */
package com.zenberio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.analysis.bean.GiftBean;
import com.zenberio.base.Constant;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class MineFragGiftAdapter extends BaseAdapter {

	/**
	 * Side length of each gift icon, computed once by scaleImageSize.
	 */
	private int mWidth;
	private ArrayList<GiftBean> mGiftList = null;

	private SoftReference<BaseActivity> mResContext;

	public MineFragGiftAdapter(BaseActivity act, ArrayList<GiftBean> list) {
		mResContext = new SoftReference<BaseActivity>(act);
		mGiftList = list;
		scaleImageSize();
	}

	private void scaleImageSize() {// 调整图库图片的大小
		// Leaves 50 pixels of the screen width and splits the rest into five, e.g. 1080 gives 206.
		mWidth = (Constant.screenWidth - 50) / 5;
	}

	@Override
	public int getCount() {
		return mGiftList.size();
	}

	@Override
	public GiftBean getItem(int position) {
		return mGiftList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The activity is needed only to inflate a new cell; if it has been reclaimed and no
			// recycled cell is offered, null is returned.
			BaseActivity context = mResContext.get();
			if (context == null) {
				return null;
			}
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.mine_frag_gift_item,
					null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.mygi_item_pic);
			// Set only when the cell is inflated, since mWidth is the same for every position.
			holder.image.setLayoutParams(new LinearLayout.LayoutParams(mWidth,
					mWidth));
			holder.price = (TextView) convertView
					.findViewById(R.id.mygi_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GiftBean bean = mGiftList.get(position);
		// The gift's id is itself a drawable resource id.
		holder.image.setImageResource(bean.id);
		holder.price.setText(new StringBuilder(String.valueOf(bean.price)).append("元").toString());
		return convertView;
	}

	private final class ViewHolder {
		ImageView image;
		TextView price;
	}

	private int getGiftReasourceID(String name) {
		int resoureId = 0;
		try {
			resoureId = Integer.parseInt(R.drawable.class
					.getDeclaredField(name).get(null).toString());
		} catch (Exception e) {
			e.printStackTrace();
			resoureId = R.drawable.loading;
		}
		return resoureId;
	}
}
