package com.zenberio.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 标签栏选中背景的滑动
 */
public class MoveBg {

	/**
	 * 把选中背景从(fromX,fromY)滑到(toX,toY)，并显示新标签的文字
	 * 
	 * @param v
	 *            选中背景，为TextView时设置文字
	 * @param text
	 *            新标签的文字
	 */
	public static void moveFrontBg(View v, int fromX, int toX, int fromY, int toY, String text) {
		TranslateAnimation anim = new TranslateAnimation(fromX, toX, fromY, toY);
		anim.setDuration(200);
		// A TranslateAnimation moves only the drawing. setFillAfter keeps the view drawn at the
		// end point, but its layout position does not change.
		anim.setFillAfter(true);
		// The new text is shown from the start of the slide.
		if (v instanceof TextView) {
			((TextView) v).setText(text);
		}
		// Views that are not TextView just slide, and text is ignored.
		v.startAnimation(anim);
	}
}
