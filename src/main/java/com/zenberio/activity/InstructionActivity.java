/*
 * Shows a fixed series of four full-screen images one at a time, lets the user step through them
 * with horizontal swipes, and then moves on to MainContainerActivity. onTouchEvent compares where
 * a touch went down with where it lifted and calls doNext, doFront or onClick. All three share
 * _currentIndex. goNextActivity records the first-use marker and the app version code before it
 * starts the next screen.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;

import com.zenberio.R;
import com.zenberio.utils.CommonUtils;
import com.zenberio.utils.OtherUtils;

/**
 * <p>
 * 功能描述：首启动的说明类
 * </p>
 */
public class InstructionActivity extends BaseActivity {

	private ImageView _imgView;
	private int[] _imgs = { R.drawable.lead1, R.drawable.lead2,
			R.drawable.lead3, R.drawable.lead4 };
	/**
	 * One-based position: _imgs[_currentIndex - 1] is the image on screen, and the value stays
	 * between 1 and _imgs.length.
	 */
	private int _currentIndex;

	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instruction);
		_imgView = (ImageView) findViewById(R.id.instructionImg);
		_imgView.setBackgroundResource(_imgs[0]);
		_currentIndex = 1;
	}

	public void doNext() {
		// With four images, indexes 1 to 3 show the next image and advance. At 4 the last image is
		// already showing, so a further forward swipe leaves the screen.
		if (_currentIndex < _imgs.length) {
			_imgView.setBackgroundResource(_imgs[_currentIndex]);
			_currentIndex++;
		} else {
			goNextActivity();
		}
	}
	
	/**
	 * 跳转主页面
	 */
	public void goNextActivity(){
		Intent intent = new Intent() ;
		// Only the first-use branch stores the first-use marker, which checkIsFirstUser reads back
		// on later runs.
		if(checkIsFirstUser()){
			intent.setClass(this, MainContainerActivity.class) ;
			CommonUtils.getInstance().saveFirstUse(InstructionActivity.this);
		}else{
			intent.setClass(this, MainContainerActivity.class) ;
		}
		//记录程序的版本号
		CommonUtils.getInstance().setVersionCode(InstructionActivity.this, OtherUtils.getVersionCode(InstructionActivity.this));
		startActivity(intent) ;
		// Finishing removes this screen from the back stack. The slide animation is set after
		// startActivity and finish so that it applies to this transition.
		finish() ;
		overridePendingTransition(R.anim.in_from_right_translate,
				R.anim.out_to_left_translate);
	}

	/**
	 * 判断是不是首次使用的用户如果是的话返回TRUE
	 * @return 如果是的话返回TRUE
	 */
	private boolean checkIsFirstUser(){
		// Any stored value other than 1, including an unset one, counts as a first-time user.
		if(CommonUtils.getInstance().getFirstUse(InstructionActivity.this)==1){
			return false;
		}
		return true;
	}

	public void doFront() {
		// Stops at the first image. For example, index 2 becomes 1 and shows _imgs[0].
		if (_currentIndex > 1) {
			_currentIndex--;
			_imgView.setBackgroundResource(_imgs[_currentIndex - 1]);
		}
	}

	float x_temp01 = 0, y_temp01 = 0, x_temp02 = 0, y_temp02 = 0;

	public boolean onTouchEvent(MotionEvent event) {
		// switch触屏事件
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		// 触屏
		case MotionEvent.ACTION_DOWN:
			x_temp01 = x;
			y_temp01 = y;
			break;
		// 离屏
		case MotionEvent.ACTION_UP:
			x_temp02 = x;
			y_temp02 = y;
			// A recorded down coordinate of 0 on either axis makes the release be ignored.
			if (x_temp01 != 0 && y_temp01 != 0) {
				// Uses an 8-pixel dead zone. Down at x=100 and up at x=90 gives 100 > 98, so
				// doNext runs (finger moved left). Up at x=110 gives 108 < 110, so doFront runs.
				// Anything within ±8 counts as a tap.
				if (x_temp01 > x_temp02 + 8) {
					doNext();
				} else if (x_temp01 + 8 < x_temp02) {
					doFront();
				} else {
					onClick();
				}
			}
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	public void onClick() {
		// A tap only leaves the screen while the last image is showing.
		if (_currentIndex == _imgs.length) {
			goNextActivity();
		}
	}
}
