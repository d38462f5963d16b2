package com.zenberio.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A Dialog whose window size and position are given with its content view.
 */
public class HDialog extends Dialog {

	public HDialog(Context context) {
		super(context);
	}

	public HDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Sets the content and the window's width, height (-1 fills the screen) and x, y offsets.
	 */
	public void setContentView(View view, int width, int height, int x, int y) {
		super.setContentView(view);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Width and height are in pixels, or the LayoutParams constants MATCH_PARENT and
		// WRAP_CONTENT.
		lp.width = width;
		lp.height = height;
		// x and y shift the window from where its gravity places it.
		lp.x = x;
		lp.y = y;
		window.setAttributes(lp);
	}

	/**
	 * Sets the content in a window as wide as the screen less margin pixels; for example a margin
	 * of half the screen width gives a window half the screen wide.
	 */
	public void setContentView(View view, int margin) {
		super.setContentView(view);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// On a 1080-pixel-wide screen, a margin of 80 gives a window 1000 pixels wide. The height
		// is left as the theme sets it.
		lp.width = getContext().getResources().getDisplayMetrics().widthPixels - margin;
		window.setAttributes(lp);
	}
}
