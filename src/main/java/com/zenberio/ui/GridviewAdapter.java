package com.zenberio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenberio.R;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * The keyword grid of the search page: one word per cell. The list is shared with the caller, so
 * changes there need notifyDataSetChanged.
 */
public class GridviewAdapter extends BaseAdapter {

	/**
	 * Held softly so the adapter does not keep the context alive; once it is cleared, no new cells
	 * can be made.
	 */
	private SoftReference<Context> mResContext;
	private List<String> mWords;

	public GridviewAdapter(Context context, List<String> words) {
		mResContext = new SoftReference<Context>(context);
		mWords = words;
	}

	@Override
	public int getCount() {
		return mWords.size();
	}

	@Override
	public Object getItem(int position) {
		return mWords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView wordTV;
		if (convertView == null) {
			Context context = mResContext.get();
			if (context == null) {
				return null;
			}
			// The root of gridview_item_view must be a TextView, since recycled cells are cast
			// back to one.
			wordTV = (TextView) LayoutInflater.from(context).inflate(R.layout.gridview_item_view, null);
		} else {
			wordTV = (TextView) convertView;
		}
		// The word is set on every bind because recycled cells still hold the previous word.
		wordTV.setText(mWords.get(position));
		return wordTV;
	}
}
