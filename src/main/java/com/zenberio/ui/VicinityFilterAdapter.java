package com.zenberio.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.activity.BaseActivity;
import com.zenberio.processcomp.ImageLoadFactoryProcess;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * One row per label of a filter list (sort order, gender, category). A child list gets the child
 * row background. With hasIcon, row i shows iconList.get(i): a string of digits is a drawable id,
 * anything else an image url or path. With hasLine each row has a line under it.
 */
public class VicinityFilterAdapter extends BaseAdapter {

	// Icon width in pixels for the image loader.
	private static final int ICON_WIDTH = 60;

	/**
	 * Held softly so the adapter does not keep the activity alive; once it is cleared, no new rows
	 * can be made.
	 */
	private SoftReference<BaseActivity> mResContext;
	private List<String> mList;
	private boolean mIsChild;
	private boolean mHasIcon;
	private List<String> mIconList;
	private boolean mHasLine;
	private ImageLoadFactoryProcess mLoadFactoryProcess;

	public VicinityFilterAdapter(BaseActivity context, List<String> list, boolean isChild, boolean hasIcon,
			List<String> iconList, boolean hasLine) {
		mResContext = new SoftReference<BaseActivity>(context);
		mList = list;
		mIsChild = isChild;
		mHasIcon = hasIcon;
		mIconList = iconList;
		mHasLine = hasLine;
		mLoadFactoryProcess = new ImageLoadFactoryProcess();
		// Icon loads run on the activity's serial executor; the activity is used directly only
		// here, during construction.
		mLoadFactoryProcess.setExecutor(context.getSerialExecutor());
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			BaseActivity context = mResContext.get();
			if (context == null) {
				return null;
			}
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.vicinity_filter_item_layout, null);
			holder = new ViewHolder();
			holder.iconIV = (ImageView) convertView.findViewById(R.id.filter_item_iv);
			holder.nameTV = (TextView) convertView.findViewById(R.id.filter_item_tv);
			holder.lineIV = (ImageView) convertView.findViewById(R.id.filter_item_line_iv);
			// Background and line depend only on constructor flags, so they are set once per new
			// row and recycled rows already have them.
			convertView.setBackgroundResource(mIsChild ? R.drawable.selector_filter_child_bg
					: R.drawable.selector_filter_main_bg);
			holder.lineIV.setVisibility(mHasLine ? View.VISIBLE : View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTV.setText(mList.get(position));
		String icon = null;
		// A null or too short icon list hides the icon instead of throwing.
		if (mHasIcon && mIconList != null && position < mIconList.size()) {
			icon = mIconList.get(position);
		}
		// Visibility is set on every bind because a recycled row may still show the previous row's
		// icon.
		if (TextUtils.isEmpty(icon)) {
			holder.iconIV.setVisibility(View.GONE);
		} else {
			holder.iconIV.setVisibility(View.VISIBLE);
			// isDigitsOnly accepts "123" but not "-1"; parseInt still throws NumberFormatException
			// for a digit string past Integer.MAX_VALUE, such as "9999999999".
			if (TextUtils.isDigitsOnly(icon)) {
				holder.iconIV.setImageResource(Integer.parseInt(icon));
			} else {
				// Any other string goes to the loader at 60 pixels wide, with the loading drawable
				// until it arrives.
				mLoadFactoryProcess.toLoad(holder.iconIV, icon, ICON_WIDTH, R.drawable.loading);
			}
		}
		return convertView;
	}

	private final class ViewHolder {
		ImageView iconIV;
		TextView nameTV;
		ImageView lineIV;
	}
}
