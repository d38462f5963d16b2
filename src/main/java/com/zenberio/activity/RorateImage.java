/*
 * Shows a local image sized to fill the screen width or height and turns it a quarter turn (-90
 * degrees) on each tap of the header's right button, then returns a file path to the caller.
 * onCreate reads the "localpath" extra and loads the bitmap through the image cache, finishing at
 * once if none loads; otherwise initView and takeimageview lay out the view. Each rotation in left
 * replaces mBitmap, writes the result as a JPEG to tempFileName and sets isChange. The commit
 * button returns tempFileName or the original path under "bitmappath"; back and the header's left
 * button go through saveChange, which asks first when a rotation is pending.
 */
package com.zenberio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenberio.R;
import com.zenberio.base.Constant;
import com.zenberio.cache.image.ImageCacheFactory;
import com.zenberio.service.ZenberioPathServer;
import com.zenberio.ui.widget.HeaderView;
import com.zenberio.ui.widget.TcusImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RorateImage extends BaseActivity {
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int RORATE_CODE = 3024;
	/**
	 * True once a rotation has been written to tempFileName; it picks the path the commit button
	 * returns and whether saveChange asks before leaving.
	 */
	private boolean isChange = false;

	/**
	 * Static, so the latest screen size read by getsetWH is shared by every instance;
	 * takeimageview and onConfigurationChanged use these pixel values as one side of the image
	 * view.
	 */
	private static int displayWidth = 0; // 屏幕分辨率宽
	private static int displayHeight = 0;// 屏幕分辨率高

	private HeaderView myHeader;
	private TcusImageView tv;
	/**
	 * Holds the image now on screen; left replaces it with each rotated copy, so successive
	 * rotations add up.
	 */
	private Bitmap mBitmap;
	private String mPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myphoto);
		// Screen size is read before initView because takeimageview sizes the view from
		// displayWidth or displayHeight.
		getsetWH();
		// Set before any rotation, since left writes every rotated image to this one path and
		// overwrites the previous file.
		tempFileName = ZenberioPathServer.get().getAppImageCacheDir() + "temp.jpg";
		getExtra();
		if (mBitmap == null) {
			finish();
			return;
		}
		initView();
	}

	private void getExtra(){
		mPath = getIntent().getStringExtra("localpath");
		if(!TextUtils.isEmpty(mPath)){
			// When "localpath" is missing or empty, mBitmap stays null and onCreate finishes the
			// screen before initView.
			mBitmap = ImageCacheFactory.get().getBitmap(mPath, Constant.screenWidth);
		}
	}

	private void initView() {
		myHeader = new HeaderView(this);
		myHeader.leftBtn.setOnClickListener(mBtnClicker);
		myHeader.rightBtn.setImageResource(R.drawable.ima_left90);
		myHeader.titleTV.setText("旋转");
		myHeader.rightBtn.setOnClickListener(mBtnClicker);

		tv = (TcusImageView) findViewById(R.id.tv);
		findViewById(R.id.commit_btn).setOnClickListener(mBtnClicker);
		
		tv.setImageBitmap(mBitmap);

		// The bitmap's size is kept in fields so takeimageview and onConfigurationChanged can keep
		// its aspect ratio; left refreshes them after each turn.
		bitmapWidth = mBitmap.getWidth();
		bitmapHeight = mBitmap.getHeight();
		takeimageview();

	}

	private View.OnClickListener mBtnClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.header_left_btn:
				saveChange();
				break;
			case R.id.header_right_btn:
				// Skipped when there is no bitmap or it was recycled, since createBitmap cannot
				// read a recycled source.
				if (mBitmap != null && !mBitmap.isRecycled()) {
					left(mBitmap);
				}
				break;
			case R.id.commit_btn:
				Intent result = new Intent();
				Bundle b = new Bundle();
				// Without a rotation the caller gets back the same path it passed in.
				if (isChange) {
					b.putString("bitmappath", tempFileName);
				} else {
					b.putString("bitmappath", mPath);
				}
				result.putExtras(b);
				setResult(Activity.RESULT_OK, result);
				finish();
			default:
				break;
			}
		}
	};

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Static, so shared by every instance; dumpEvent sets DRAG on the first touch and NONE when a
	 * second pointer lifts, and ACTION_MOVE does nothing in either mode.
	 */
	static int mode = NONE;

	/**
	 * On each ACTION_DOWN savedMatrix copies matrix and start records the touch point.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;

	/**
	 * Consumes every touch that reaches the activity by returning true after dumpEvent updates the
	 * touch state.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		dumpEvent(event);
		return true;
	}

	/** Tracks the touch state for dragging */
	public void dumpEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {

			} else if (mode == ZOOM) {
			}
			break;
		}
	}

	/** Determine the space between the first two fingers */
	public float spacing(MotionEvent event) {
		// Needs at least two pointers, since index 1 is read; fingers at (0,0) and (3,4) give a
		// spacing of 5.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/** Calculate the mid point of the first two fingers */
	public void midPoint(PointF point, MotionEvent event) {
		// Sums, then halves each coordinate: fingers at (0,0) and (3,4) give the mid point (1.5,
		// 2).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Set in onCreate to the app image cache directory plus temp.jpg.
	 */
	private String tempFileName;
	private int bitmapWidth = 0;
	private int bitmapHeight = 0;

	private void left(Bitmap b) {
		int bmpW = b.getWidth();
		int bmpH = b.getHeight();
		Matrix mt = new Matrix();
		// A -90 degree rotation swaps the sides, so an 800x600 bitmap becomes 600x800; the true
		// flag turns on filtering when the pixels are resampled.
		mt.postRotate(-90f);
		Bitmap resizeBmp = Bitmap.createBitmap(b, 0, 0, bmpW, bmpH, mt, true);
		try {
			// The rotated image is written before the screen updates; a failed write is only
			// printed inside saveBitmap and isChange is still set, so commit then returns
			// tempFileName.
			saveBitmap(tempFileName, resizeBmp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		tv.setImageBitmap(resizeBmp);
		mBitmap = resizeBmp;
		bitmapWidth = resizeBmp.getWidth();
		bitmapHeight = resizeBmp.getHeight();
		// Runs after width and height are refreshed, so the view takes the new aspect ratio.
		takeimageview();
		isChange = true;

	}

	private void takeimageview() {
		LinearLayout.LayoutParams layout;
		int layout_w;
		int layout_h;
		// Portrait fixes the width to the screen width and scales the height by the bitmap's
		// ratio, the product formed in int before the float division truncates: a 1080-pixel-wide
		// screen and an 800x600 bitmap give 1080x810. Both branches set layout_w to displayWidth,
		// so FIT_XY is always set here.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (bitmapWidth > displayWidth) {
				layout_w = displayWidth;
			} else {
				layout_w = displayWidth;
			}
			layout_h = (int) ((float) (bitmapHeight * layout_w) / bitmapWidth);
			if (layout_w == displayWidth || layout_h == displayHeight) {
				tv.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			layout = new LinearLayout.LayoutParams(layout_w, layout_h);
			tv.setLayoutParams(layout);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape fixes the height instead: a 1080-pixel-high screen and an 800x600 bitmap
			// give 1440x1080, with FIT_XY set because the height matches. Any other orientation
			// value leaves the layout untouched.
			if (bitmapHeight > displayHeight) {
				layout_h = displayHeight;
			} else {
				layout_h = displayHeight;
			}

			layout_w = (int) ((float) (bitmapWidth * layout_h) / bitmapHeight);

			if (layout_w == displayWidth || layout_h == displayHeight) {
				tv.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			layout = new LinearLayout.LayoutParams(layout_w, layout_h);
			tv.setLayoutParams(layout);
		}

	}

	/**
	 * Creates the file if needed and writes the bitmap as JPEG at quality 100; every exception is
	 * caught and printed here, so callers never receive the declared IOException.
	 */
	public void saveBitmap(String filename, Bitmap b) throws IOException {
		try {
			File f = new File(filename);
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the file decoded by BitmapFactory.decodeFile, which gives null when the file cannot
	 * be decoded.
	 */
	public Bitmap getSaveBitmap(String filename) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = false;
		int be = (int) (op.outHeight / (float) 200);
		if (be <= 0)
			be = 1;
		op.inSampleSize = be;

		Bitmap bp = BitmapFactory.decodeFile(filename);
		return bp;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through saveChange, which may show the dialog or finish.
			saveChange();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With no pending rotation this just finishes; otherwise the dialog decides, and confirming
	 * returns tempFileName with RESULT_OK.
	 */
	private void saveChange() {
		if (isChange) {
			// The flag is cleared before the dialog is shown and set again if the dialog is
			// cancelled, so the rotation is still returned on commit.
			isChange = false;
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setMessage("是否保存修改？");
			builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();

					Intent result = new Intent();
					Bundle b = new Bundle();
					b.putString("bitmappath", tempFileName);
					result.putExtras(b);
					setResult(Activity.RESULT_OK, result);
					finish();

				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					// Finishing without setResult leaves the activity's default result,
					// RESULT_CANCELED, so the rotation is not reported.
					finish();
				}
			}).create();
			// Cancel fires on back or an outside touch; the buttons call dismiss, which does not
			// trigger it.
			builder2.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isChange = true;
				}
			});
			builder2.show();// 显示对话框
		} else {
			finish();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v("or  change", "changed");
		LinearLayout.LayoutParams layout;
		int layout_w;
		int layout_h;
		// The screen size is re-read first because the static width and height still hold the
		// previous orientation's values; the sizing that follows matches takeimageview.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.v("orientation", "ORIENTATION_PORTRAIT");
			getsetWH();
			if (bitmapWidth > displayWidth) {
				layout_w = displayWidth;
			} else {
				layout_w = displayWidth;
			}
			layout_h = (int) ((float) (bitmapHeight * layout_w) / bitmapWidth);

			if (layout_w == displayWidth || layout_h == displayHeight) {
				tv.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			layout = new LinearLayout.LayoutParams(layout_w, layout_h);
			tv.setLayoutParams(layout);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.v("orientation", "ORIENTATION_LANDSCAPE");
			getsetWH();
			Log.v("displayWidth....displayHeight", displayWidth + "..." + displayHeight);
			if (bitmapHeight > displayHeight) {
				layout_h = displayHeight;
			} else {
				layout_h = displayHeight;
			}

			layout_w = (int) ((float) (bitmapWidth * layout_h) / bitmapHeight);
			Log.v("layout_w....layout_h", layout_w + "..." + layout_h);

			if (layout_w == displayWidth || layout_h == displayHeight) {
				tv.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			layout = new LinearLayout.LayoutParams(layout_w, layout_h);
			tv.setLayoutParams(layout);
		}

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Reads the default display's pixel size into the static fields; called from onCreate and on
	 * each orientation change.
	 */
	private void getsetWH() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;

	}

}
