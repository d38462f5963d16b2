/*
 * Lets the user drag, pinch-zoom and tap an image by moving the view's own frame against the
 * screen size held in Constant. onTouchEvent tracks one gesture mode at a time: a single finger
 * drags the view when it exceeds the screen, or reports a horizontal swipe as a page change when
 * it fits, while two fingers resize it in 4% steps through setScale. On release the frame is
 * snapped back to the screen edges or centred, and a near-motionless tap calls the nested click
 * listener.
 */
package com.zenberio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.util.DLog;
import com.zenberio.base.Constant;

/**
 * Customize ImageView control
 * 
 */
public class TcusImageView extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private static final int BIGGER = 3;
	private static final int SMALLER = 4;

	private int mCurrentMode = NONE;

	/**
	 * Fraction of the current width and height added to or removed from each edge per zoom step.
	 */
	private float scale = 0.04f;

	private Context mContext;
	/**
	 * start_x and start_y hold the touch point inside the view at press time; stop_x, stop_y,
	 * click_x and click_y hold raw screen coordinates.
	 */
	private int start_x, start_y, stop_x, stop_y;
	private float beforeLenght, afterLenght;
	private int click_x, click_y;

	public boolean isfirst = false;
	public boolean islast = false;

	private OnTouchMoveListener mOnTouchMoveListener;
	private OnClickListener mOnClickListener;

	public TcusImageView(Context con) {
		super(con);
		mContext = con;
		setPadding(0, 0, 0, 0);
	}

	public TcusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		setPadding(0, 0, 0, 0);
	}

	public TcusImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		setPadding(0, 0, 0, 0);
	}

	public void setOnTouchMoveListener(OnTouchMoveListener listener) {
		this.mOnTouchMoveListener = listener;
	}

	/**
	 * Takes the nested OnClickListener type, so this overloads View's setter; onTouchEvent
	 * consumes every event and calls this listener itself.
	 */
	public void setOnClickListener(OnClickListener listener) {
		this.mOnClickListener = listener;
	}

	/**
	 * The spacing between the two points
	 * 
	 * @param event
	 * @return
	 */
	private float spacing(MotionEvent event) {
		// Needs at least two pointers, since pointer index 1 is read.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			DLog.d(getClass().getSimpleName(), "---single down to start");
			mCurrentMode = DRAG;
			click_x = stop_x = (int) event.getRawX();
			click_y = stop_y = (int) event.getRawY();
			start_x = (int) event.getX();
			start_y = (int) event.getY();
			if (event.getPointerCount() == 2)
				beforeLenght = spacing(event);
			break;
		case MotionEvent.ACTION_UP:
			DLog.d(getClass().getSimpleName(), "---single up to start");
			// Triggering event page for front and back (when the image width
			// of equal or less screen width)
			if (mCurrentMode == DRAG && getWidth() <= Constant.screenWidth) {
				// Last
				if (event.getRawX() - stop_x > 10) {
					if (mOnTouchMoveListener != null)
						mOnTouchMoveListener.onMoveFront();
				}
				// Next
				else if (event.getRawX() - stop_x < -10) {
					if (mOnTouchMoveListener != null)
						mOnTouchMoveListener.onMoveNext();
				}
			}

			// A view taller than the screen is pulled back so no gap shows above its top or below
			// its bottom.
			if (getHeight() > Constant.screenHeight) {
				if (getTop() > 0) {
					layout(getLeft(), 0, getRight(), 0 + getHeight());
				} else if (getBottom() < Constant.screenHeight) {
					layout(getLeft(), Constant.screenHeight - getHeight(),
							getRight(), Constant.screenHeight);
				}
			}
			if (getWidth() > Constant.screenWidth) {
				if (getLeft() > 0) {
					// Dragging the left edge past a quarter of the screen also asks for the
					// previous page before the frame snaps to x = 0; the right-edge case below
					// uses three quarters.
					if (getLeft() > Constant.screenWidth / 4) {
						if (mOnTouchMoveListener != null)
							mOnTouchMoveListener.onMoveFront();
					}
					layout(0, getTop(), 0 + getWidth(), getBottom());
				} else if (getRight() < Constant.screenWidth) {
					if (getRight() < Constant.screenWidth / 4 * 3) {
						if (mOnTouchMoveListener != null)
							mOnTouchMoveListener.onMoveNext();
					}
					layout(Constant.screenWidth - getWidth(), getTop(),
							Constant.screenWidth, getBottom());
				}
			}
			// Movement under 2px on both axes counts as a tap.
			if (Math.abs(event.getRawX() - click_x) < 2
					&& Math.abs(event.getRawY() - click_y) < 2) {
				// Call the actions of the single click
				if (this.mOnClickListener != null)
					this.mOnClickListener.onClick(this);
			}
			mCurrentMode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			DLog.d(getClass().getSimpleName(), "---pointer down to start");
			if (spacing(event) > 10) {
				mCurrentMode = ZOOM;
				beforeLenght = spacing(event);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			DLog.d(getClass().getSimpleName(), "---pointer up to start");
			if (getWidth() <= Constant.screenWidth
					|| getHeight() <= Constant.screenHeight) {
				int temx = 0;
				int temy = 0;
				if (getHeight() <= Constant.screenHeight) {
					// Centres any axis that fits: an 800px-wide view on a 1080px screen gets left
					// = 140.
					temy = (Constant.screenHeight - getHeight()) / 2;
				}
				if (getWidth() <= Constant.screenWidth) {
					temx = (Constant.screenWidth - getWidth()) / 2;
				}
				this.layout(temx, temy, temx + getWidth(), temy + getHeight());
			}
			mCurrentMode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mCurrentMode == DRAG) {
				// Control to scroll only when larger than the screen
				if (getWidth() > Constant.screenWidth
						|| getHeight() > Constant.screenHeight) {
					if (getHeight() <= Constant.screenHeight) {
						// When an axis fits the screen, its stop value is set so that axis keeps
						// its current position.
						stop_y = getTop() + start_y;
					}
					if (getWidth() <= Constant.screenWidth) {
						stop_x = start_x + getLeft();
					}
					DLog.d(getClass().getSimpleName(),
							"DRAG: left/top/right/bottom :" + (stop_x - start_x)
									+ "/" + (stop_y - start_y) + "/"
									+ (stop_x + getWidth() - start_x) + "/"
									+ (stop_y - start_y + getHeight()));
					// The frame follows the finger minus the press offset, using the raw
					// coordinates saved by the previous event, which are refreshed only after this
					// layout.
					setPosition(stop_x - start_x, stop_y - start_y, stop_x
							+ getWidth() - start_x, stop_y - start_y
							+ getHeight());
					if (getWidth() > Constant.screenWidth) {
						stop_x = (int) event.getRawX();
					}
					stop_y = (int) event.getRawY();
				}
			} else if (mCurrentMode == ZOOM) {
				if (spacing(event) > 10) {
					afterLenght = spacing(event);
					float gapLenght = afterLenght - beforeLenght;
					if (gapLenght == 0) {
						break;
					}
					// Spacing changes of 5px or less are ignored and beforeLenght is kept, so slow
					// pinches accumulate until they pass the threshold.
					if (Math.abs(gapLenght) > 5f) {
						if (gapLenght > 0) {
							setScale(scale, BIGGER);
						} else {
							setScale(scale, SMALLER);
						}
						beforeLenght = afterLenght;
					}
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Zoom
	 * 
	 * @param temp
	 * @param flag
	 */
	private void setScale(float temp, int flag) {
		if (flag == BIGGER) {
			// Growing a 1000px-wide view adds 40px on each side, making it 1080px.
			setFrame(this.getLeft() - (int) (this.getWidth() * temp),
					this.getTop() - (int) (this.getHeight() * temp),
					this.getRight() + (int) (this.getWidth() * temp),
					this.getBottom() + (int) (this.getHeight() * temp));
		} else if (flag == SMALLER) {
			// Shrinking happens only while the left edge, moved in by one step, would still be
			// off-screen, so it stops once the view nearly reaches the left screen edge.
			if (this.getLeft() + (int) (this.getWidth() * temp) < 0) {
				setFrame(this.getLeft() + (int) (this.getWidth() * temp),
						this.getTop() + (int) (this.getHeight() * temp),
						this.getRight() - (int) (this.getWidth() * temp),
						this.getBottom() - (int) (this.getHeight() * temp));
			}
		}
	}

	/**
	 * Move view
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	private void setPosition(int left, int top, int right, int bottom) {
		layout(left, top, right, bottom);
	}

	// Single click callback
	public interface OnClickListener {
		void onClick(View v);
	}

	/**
	 * TouchMove Controlling Front and Back split pages
	 */
	public interface OnTouchMoveListener {
		void onMoveFront();

		void onMoveNext();
	}

}
