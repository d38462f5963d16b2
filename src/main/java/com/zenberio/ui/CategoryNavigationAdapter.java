package com.zenberio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.analysis.bean.CategoryBean;

import java.lang.ref.SoftReference;

/**
 * The sub-categories of one category, one name per grid cell, in the order of subCategorys.
 */
public class CategoryNavigationAdapter extends BaseAdapter {

	/**
	 * Held softly so the adapter does not keep the context alive; once it is cleared, no new cells
	 * can be made.
	 */
	private SoftReference<Context> mResContext;
	private CategoryBean mCategory;

	public CategoryNavigationAdapter(Context context, CategoryBean category) {
		mResContext = new SoftReference<Context>(context);
		mCategory = category;
	}

	@Override
	public int getCount() {
		// subCategorys must not be null; it is read on every call, so changes show after
		// notifyDataSetChanged.
		return mCategory.subCategorys.size();
	}

	@Override
	public Object getItem(int position) {
		return mCategory.subCategorys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameTV;
		if (convertView == null) {
			Context context = mResContext.get();
			if (context == null) {
				// Without a context no new cell can be made, though recycled cells still work.
				return null;
			}
			// The root of category_navigation_items must be a TextView.
			nameTV = (TextView) LayoutInflater.from(context).inflate(R.layout.category_navigation_items, null);
		} else {
			nameTV = (TextView) convertView;
		}
		nameTV.setText(mCategory.subCategorys.get(position).cName);
		return nameTV;
	}
}
