/*
 * Turns a list of strings into fixed-size, centred TextView tags and places them left to right,
 * wrapping to a new row when a tag would cross the screen width less 34dp. initView creates the
 * children, onMeasure counts rows to pick a height, and onLayout repeats the same wrapping walk to
 * position them, so both loops must stay in step.
 */
package com.zenberio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenberio.R;

import java.util.ArrayList;

/**
 * Lays out a list of tags in wrapping rows
 *
 */
public class TagView extends ViewGroup {

	private ArrayList<String> mTagList; // tag list
	private Context mContext;
	/**
	 * Base size that drives every tag dimension: text of 12sp, a per-character width unit of 18dp
	 * and a tag height of 21dp.
	 */
	private int textSize = 18;

	public TagView(Context context) {
		super(context);
		mContext = context;
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Each call appends one TextView per tag to the children already present.
	 */
	public void initView(ArrayList<String> tagList) {
		mTagList = tagList;
		addView();
	}

	/**
	 * Add sub view
	 */
	private void addView() {
		for (int i = 0; i < mTagList.size(); i++) {
			String text = mTagList.get(i);
			TextView textView = new TextView(mContext);
			textView.setTextSize(textSize - 6);
			textView.setIncludeFontPadding(false);
			textView.getPaint().setFakeBoldText(false);
			textView.setTextColor(getResources().getColor(R.color.white));
			textView.setBackgroundResource(R.drawable.tag_bg);
			int width ;
			// Tags of one or two characters get one extra width unit, so "A" is 2 units wide and
			// both "AB" and "ABC" are 3.
			if (text.length() > 2) {
				width = text.length();
			} else {
				width = text.length() + 1;
			}
			// At density 2.0, dip2px(18) is 36, so a 3-unit tag is 108 px wide, and dip2px(21)
			// makes it 42 px tall.
			LayoutParams lp = new LayoutParams(dip2px(mContext,
					textSize - 6 + textSize / 3)
					* width, dip2px(mContext, textSize + 3));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, dip2px(mContext, 3), 0, dip2px(mContext, 3));
			textView.setText(text);
			textView.setLayoutParams(lp);
			
			this.addView(textView);
		}
	}

	/**
	 * Convert dp to px value
	 * 
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = dip2px(mContext, 5);
		int childTop = dip2px(mContext, 5);
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int childWidth = lp.width;
			int childHeight = lp.height;

			// Wrap to the next row when the tag does not fit
			if (childLeft + childWidth > getResources().getDisplayMetrics().widthPixels - dip2px(mContext, 34)) {
				childTop += lp.height + dip2px(mContext, 5);
				childLeft = dip2px(mContext, 5);
			}
			child.layout(childLeft, childTop, childLeft + childWidth, childTop
					+ childHeight);
			childLeft += lp.width + dip2px(mContext, 5);

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height;

		int childLeft = dip2px(mContext, 5);
		int childTop = dip2px(mContext, 5);
		int line = 1;
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int childWidth = lp.width;
			int childHeight = lp.height;
			
			// Wrap to the next row when the tag does not fit
			if (childLeft + childWidth > getResources().getDisplayMetrics().widthPixels - dip2px(mContext, 34)) {
				childTop += lp.height + dip2px(mContext, 5);
				childLeft = dip2px(mContext, 5);
				line ++;
			}
			childLeft += lp.width + dip2px(mContext, 5);
		}
		// Each row is counted as 22dp plus a 5dp gap; with no children line stays 1, so an empty
		// view still gets one row of height.
		height = dip2px(mContext, textSize + 4) * line + dip2px(mContext, 5) * line;
		setMeasuredDimension(widthMeasureSpec, height);
		

	}

}
