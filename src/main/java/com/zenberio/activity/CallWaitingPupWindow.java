/*
 * Full-screen popup shown while a call is waiting: it shows the other user's name and round avatar
 * and runs a frame animation. It closes on a tap of either back view, after 60 one-second ticks,
 * or on either of two broadcasts. The constructor registers an EndCallReceiver on the activity and
 * switches that activity's window to full screen, and onDismiss undoes both, so each way of
 * closing goes through the same cleanup.
 */
package com.zenberio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenberio.R;
import com.zenberio.processcomp.ImageLoadFactoryProcess;

public class CallWaitingPupWindow extends PopupWindow implements View.OnClickListener,Runnable,PopupWindow.OnDismissListener {
	private View mMenuView;
	private ImageView callAnimationIv;
	private ImageView headPortraitIv;
	private TextView userNameTv;
	private ImageLoadFactoryProcess mLoadFactoryProcess;
	private Context context;
	private BaseActivity mActivity;
	/**
	 * Number of one-second ticks counted by run.
	 */
	private int count=0;
	Handler handler=new Handler();
	private EndCallReceiver mEndCallReceiver;
	public CallWaitingPupWindow(Context context,String userName,String userHeadPortrait,BaseActivity activity) {
		super(context);
		this.context=context;
		mActivity=activity;
		// The receiver is registered on the activity passed in, not on the context argument, and
		// onDismiss unregisters it from that same activity.
		initRecevier();
		full(true);
		mLoadFactoryProcess=new ImageLoadFactoryProcess();
		mLoadFactoryProcess.setExecutor(activity.getSerialExecutor());
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.call_waiting_layout, null);
		mMenuView.findViewById(R.id.back_iv).setOnClickListener(this);
		mMenuView.findViewById(R.id.back_tv).setOnClickListener(this);
		headPortraitIv = (ImageView) mMenuView.findViewById(R.id.user_head_portrait_iv);
		callAnimationIv = (ImageView) mMenuView.findViewById(R.id.call_animation_iv);
		userNameTv = (TextView) mMenuView.findViewById(R.id.user_name_tv);
		userNameTv.setText(userName);
		mLoadFactoryProcess.toLoadRoundBitmap(headPortraitIv, userHeadPortrait, 150, R.drawable.body_icon);
		// The cast needs the drawable of call_animation_iv in the layout to be an
		// AnimationDrawable.
		AnimationDrawable ad = (AnimationDrawable)callAnimationIv.getDrawable();
		  //开启帧动画
		  ad.start();
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00FFFFFF);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 点击窗体外部时关闭弹出框
		this.setOutsideTouchable(true);
		// 每秒计数一次，60秒后自动关闭
		handler.postDelayed(this,1000);
		// Registered last so that dismissing by any route unregisters the receiver and restores
		// the window flags.
		setOnDismissListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both the back icon and the back text close the popup.
		dismiss();
		
	}
	private void initRecevier(){
		mEndCallReceiver=new EndCallReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.action.uploadCallDuration");
		intentFilter.addAction("com.action.closeCallWaiting");
		mActivity.registerReceiver(mEndCallReceiver,intentFilter);
	}

	@Override
	public void run() {
		// Example: the first run at about 1 s sets count to 1 and reposts; the run at about 60 s
		// sets count to 60 and dismisses, so the popup closes about a minute after construction.
		count++;
		if(count<60){
			handler.postDelayed(this,1000);
		}else{
			dismiss();
		}
		
	}
	class EndCallReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Either action closes the popup, which runs the cleanup in onDismiss.
			if(intent.getAction().equals("com.action.uploadCallDuration")||intent.getAction().equals("com.action.closeCallWaiting")){
				dismiss();
			}
			
		}
		
	}

	@Override
	public void onDismiss() {
		if(mEndCallReceiver!=null)
		mActivity.unregisterReceiver(mEndCallReceiver);
		full(false);
	}
	/**
	 * true sets FLAG_FULLSCREEN in the window attributes and adds FLAG_LAYOUT_NO_LIMITS; false
	 * clears both flags again.
	 */
	private void full(boolean enable) {
		if (enable) {
			WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			mActivity.getWindow().setAttributes(lp);
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = mActivity.getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mActivity.getWindow().setAttributes(attr);
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
	
}
