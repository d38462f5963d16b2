/*
 * Turns a numeric score into a level display. getUserLevel inflates a fresh layout, and
 * showWhichLevel picks a tier icon, an icon count from one to three and an optional text label.
 * initShowView then adds that many icons, resized when a width was set through the constructor or
 * setImageSize. Bands split at 100 and 1000, and each band again at 30/60, 300/600 or 3000/6000.
 */
package com.zenberio.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenberio.R;

public class UserLevel {
	private int mWidht;
	private int mHeight;

	/**
	 * Each call inflates a new view with no parent, so the caller must attach it; showLevelInfo
	 * decides whether the text label is filled in.
	 */
	public View getUserLevel(int point, Context context, boolean showLevelInfo) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.userlevel, null);
		showWhichLevel(point, view, context, showLevelInfo);
		return view;
	}

	private void showWhichLevel(int point, View view, Context context,
			boolean showLevelInfo) {
		TextView textview = (TextView) view.findViewById(R.id.ul_levelinfo);
		// A score of exactly zero adds no icons, only the " 无" label or an empty label.
		if (point == 0) {
			if(showLevelInfo)
			{
				textview.setText(" 无");
			}else{
				textview.setText("");
			}
			return;
		} else {
			int num_level;
			int resId;
			// Without the label the lowest band uses a different icon, but the two higher bands
			// below replace resId with their own icons either way.
			if (showLevelInfo)
				resId = R.drawable.level1;
			else
				resId = R.drawable.skill_star;
			num_level = 1;
			// Negative scores fall into the below-30 case and get one icon. Example: 450 is not
			// below 100 but is below 1000, so resId becomes level2, and since 300 <= 450 < 600 it
			// shows two icons and the label " 2钻  (450分)".
			if (point < 100) {
				if (point < 30) {
					if (showLevelInfo)
						textview.setText(" 1星" + "  " + "("
								+ point + "分)");
					num_level = 1;
				} else if (point < 60) {
					if (showLevelInfo)
						textview.setText(" 2星" + "  " + "("
								+ point + "分)");
					num_level = 2;
				} else {
					if (showLevelInfo)
						textview.setText(" 3星" + "  " + "("
								+ point + "分)");
					num_level = 3;
				}
			} else if (point < 1000) {
				resId = R.drawable.level2;
				if (point < 300) {
					if (showLevelInfo)
						textview.setText(" 1钻" + "  " + "("
								+ point + "分)");
					num_level = 1;
				} else if (point < 600) {
					if (showLevelInfo)
						textview.setText(" 2钻" + "  " + "("
								+ point + "分)");
					num_level = 2;
				} else {
					if (showLevelInfo)
						textview.setText(" 3钻" + "  " + "("
								+ point + "分)");
					num_level = 3;
				}
			} else {
				resId = R.drawable.level3;
				if (point < 3000) {
					if (showLevelInfo)
						textview.setText(" 1冠" + "  " + "("
								+ point + "分)");
					num_level = 1;
				} else if (point < 6000) {
					if (showLevelInfo)
						textview.setText(" 2冠" + "  " + "("
								+ point + "分)");
					num_level = 2;
				} else {
					if (showLevelInfo)
						textview.setText(" 3冠" + "  " + "("
								+ point + "分)");
					num_level = 3;
				}
			}
			initShowView(num_level, resId, view, context, showLevelInfo);
		}

	}
	public UserLevel()
	{
		
	}
	/**
	 * Sets the image width; the height is scaled to keep the aspect ratio.
	 * */
	public UserLevel(int widht)
	{
		mWidht=widht;
	}
	public void setImageSize(int width)
	{
		mWidht=width;
	}
	private void initShowView(int number_pic, int resId, View view,
			Context context, boolean showLevelInfo) {
		View view_pic;
		LinearLayout linearLayout = (LinearLayout) view
				.findViewById(R.id.ul_levelpic);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < number_pic; i++) {
			view_pic = inflater.inflate(R.layout.userlevel_pic, null);
			ImageView iv = (ImageView)view_pic.findViewById(R.id.ulp_iv);
			iv.setImageResource(resId);
			ViewGroup.LayoutParams lp = iv.getLayoutParams();
			// Zero means no width was set, so the icon keeps its layout size. Scaling needs a
			// positive pixel width in that layout; multiplying before dividing keeps integer
			// precision, e.g. 40x30 with target width 20 gives 20x15.
			if (mWidht != 0) {
				lp.height = lp.height * mWidht / lp.width;
				lp.width = mWidht;
				iv.setLayoutParams(lp);
			}
			linearLayout.addView(view_pic);
		}
	}
}
