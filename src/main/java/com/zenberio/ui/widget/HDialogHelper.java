package com.zenberio.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberio.R;

/**
 * Builds the prompt dialogs. The caller shows the dialog, and its listener gets the clicks of both
 * buttons: R.id.sdialog_getdetail is the confirm button, R.id.sdialog_cancle the cancel button.
 */
public class HDialogHelper {

	/**
	 * A prompt with confirm and cancel buttons. An empty title is hidden; iconRes 0 or -1 shows no
	 * icon.
	 */
	public static HDialog creatSimpleHDialog(Context context, String title, String msg, int iconRes,
			View.OnClickListener listener) {
		// Both builders share the detail_dialog style and the simple_hdialog layout.
		HDialog dialog = new HDialog(context, R.style.detail_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.simple_hdialog, null);
		setTexts(view, title, msg, iconRes);
		view.findViewById(R.id.sdialog_getdetail).setOnClickListener(listener);
		// Neither button dismisses the dialog here, so the listener must do it. It tells the
		// buttons apart with v.getId().
		view.findViewById(R.id.sdialog_cancle).setOnClickListener(listener);
		dialog.setContentView(view);
		return dialog;
	}

	/**
	 * A prompt with one confirm button labelled btnText; back cancels it.
	 */
	public static HDialog creatSureHDialog(Context context, String title, String msg, String btnText,
			int iconRes, View.OnClickListener listener) {
		HDialog dialog = new HDialog(context, R.style.detail_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.simple_hdialog, null);
		setTexts(view, title, msg, iconRes);
		Button sureBtn = (Button) view.findViewById(R.id.sdialog_getdetail);
		sureBtn.setText(btnText);
		sureBtn.setOnClickListener(listener);
		// The cancel button is hidden but stays in the layout, so the confirm button keeps its
		// place.
		view.findViewById(R.id.sdialog_cancle).setVisibility(View.GONE);
		dialog.setContentView(view);
		return dialog;
	}

	private static void setTexts(View view, String title, String msg, int iconRes) {
		TextView titleTV = (TextView) view.findViewById(R.id.sdialog_title);
		// TextUtils.isEmpty is true for null as well as "", so a null title is hidden too.
		if (TextUtils.isEmpty(title)) {
			titleTV.setVisibility(View.GONE);
		} else {
			titleTV.setText(title);
		}
		((TextView) view.findViewById(R.id.sdialog_msg)).setText(msg);
		ImageView iconIV = (ImageView) view.findViewById(R.id.sdialog_icon);
		// Only positive ids are shown, so 0 and any negative value hide the icon.
		if (iconRes > 0) {
			iconIV.setImageResource(iconRes);
		} else {
			iconIV.setVisibility(View.GONE);
		}
	}
}
