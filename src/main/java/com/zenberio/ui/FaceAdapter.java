package com.zenberio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenberio.R;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * The face grid: one drawable per cell, in the order of the given resource ids.
 */
public class FaceAdapter extends BaseAdapter {

	/**
	 * Held softly so the adapter does not keep the context alive.
	 */
	private SoftReference<Context> mResContext;
	private List<Integer> mFaces;

	public FaceAdapter(Context context, List<Integer> faces) {
		mResContext = new SoftReference<Context>(context);
		mFaces = faces;
	}

	@Override
	public int getCount() {
		return mFaces.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are drawable resource ids; the row id is just the position.
		return mFaces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView faceIV;
		if (convertView == null) {
			Context context = mResContext.get();
			if (context == null) {
				return null;
			}
			// The root of face_item_lay must be an ImageView, since recycled cells are cast back
			// to one.
			faceIV = (ImageView) LayoutInflater.from(context).inflate(R.layout.face_item_lay, null);
		} else {
			faceIV = (ImageView) convertView;
		}
		// Each entry must be a valid drawable resource id.
		faceIV.setImageResource(mFaces.get(position));
		return faceIV;
	}
}
