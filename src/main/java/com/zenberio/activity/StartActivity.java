/*
 * Shows a splash screen and, after a 2-second delay, opens either the introduction pages, the main
 * screen or the login-choice screen. onCreate starts a location request, records the screen size
 * into shared Constant fields and picks the target. It sends a delayed handler message whose code
 * names that target, and the handler finishes this activity when the message arrives. Location
 * results also go into Constant, where later screens read them as request coordinates.
 */
package com.zenberio.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.android.util.DLog;
import com.zenberio.R;
import com.zenberio.base.Constant;
import com.zenberio.processcomp.GetLocationProcess;
import com.zenberio.service.ZenberioPathServer;
import com.zenberio.thirdparty.AccessTokenKeeper;
import com.zenberio.utils.CommonUtils;

public class StartActivity extends BaseActivity implements GetLocationProcess.OnBaiduLocationListener{
	
	private static final int   TOLOGINWAY    = 1;//登录方式
	private static final int   TOINTRODUCE   = 2;//介绍页
	private static final int   TOMAIN        = 3;//主页
	private static final int   DELAYEDTIME   = 2000;//延时进入时间
	private String   saveName        = null;
	private String   savePsd         = null;
	private static boolean sSkillHeightScaled = false;
	/**
	 * Must always equal the code of the pending delayed message, so onKeyUp removes the right one;
	 * the TOMAIN branch relies on this default.
	 */
	private int      mCurType        = TOMAIN;
	GetLocationProcess mLocationPro;
	
	/**
	 * Each message code maps to one destination, and navigating also finishes this activity.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			DLog.e("msg.what=", msg.what + "");
			switch (msg.what) {
			case TOLOGINWAY:
				DLog.e("msg.what=",
						"LoginWayActivity" + msg.what );
				toWhichActivity(LoginWayActivity.class);
				break;

			case TOINTRODUCE:
				DLog.e("msg.what=",
						"InstructionActivity" + msg.what );
				toWhichActivity(InstructionActivity.class);
				break;

			case TOMAIN:
				DLog.e("msg.what=",
						"MainContainerActivity" + msg.what );
				toWhichActivity(MainContainerActivity.class);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_layout);
		getLocation();
		initScreenDeminsion();
		ZenberioPathServer.get().initRootPaht(StartActivity.this);
		// The stored version code is compared with the installed one, so a higher installed code
		// shows the introduction first. If the package lookup fails, getVersionCode returns -1,
		// which in practice skips the introduction.
		if (CommonUtils.getInstance().getVersionCode(StartActivity.this) < getVersionCode()) {
			mCurType = TOINTRODUCE;
			mHandler.sendEmptyMessageDelayed(TOINTRODUCE, DELAYEDTIME);
		} else {
			if (checkHasAccout()) {
				DLog.e("TOMAIN", "TOMAIN");

				mHandler.sendEmptyMessageDelayed(TOMAIN, DELAYEDTIME);
			} else {
				DLog.e("TOLOGINWAY", "TOLOGINWAY");
				mCurType = TOLOGINWAY;
				mHandler.sendEmptyMessageDelayed(TOLOGINWAY, DELAYEDTIME);
			}
		}
		
		
	}

	private void getLocation(){
		if(mLocationPro==null){
			mLocationPro = new GetLocationProcess(this.getApplicationContext(),this);
		}
		mLocationPro.requestMyLocation("noall");
	}
	
	private void initScreenDeminsion() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// These statics are shared with other screens, so they are refreshed on every launch.
		Constant.screenWidth = dm.widthPixels;
		Constant.screenHeight = dm.heightPixels;
		float den = dm.density;
		Constant.imagelistWidth = (int) (Constant.imageListSize * den);
		// The static flag lets the density scaling run once per process; otherwise each new launch
		// would multiply again (for example 20 becomes 30 at density 1.5, then 45).
		if (!sSkillHeightScaled) {
			Constant.SKILLTEXTHEIGHT = (int) (Constant.SKILLTEXTHEIGHT * den);
			sSkillHeightScaled = true;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops any pending jump so a destroyed splash never starts another screen.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private boolean checkHasAccout() {
		saveName = CommonUtils.getInstance().getUserName(StartActivity.this);
		savePsd = CommonUtils.getInstance().getPassWord(StartActivity.this);

		boolean isLogin = false;
		// 判断用户手机是否存有账号密码
		if (!TextUtils.isEmpty(saveName) || !TextUtils.isEmpty(savePsd)) {
			isLogin = true;
		} else { // 判断是否是第三方登录
			if (!AccessTokenKeeper.isThirdPartyLogin(StartActivity.this)) {
				isLogin = false;
			} else {
				isLogin = true;
			}
		}
		return isLogin;
	}

	private void toWhichActivity(Class<?> cla) {
		Intent in = new Intent();
		in.setClass(StartActivity.this, cla);
		startActivity(in);
		// Finishing removes the splash from the back stack; the transition override must follow
		// startActivity to apply to this switch.
		finish();
		overridePendingTransition(R.anim.in_from_right_translate,
				R.anim.out_to_left_translate);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 返回键取消延时跳转
		if (4 == keyCode) {
			// Key code 4 is the Android back key; removing the message cancels the delayed jump
			// before the default handling runs.
			mHandler.removeMessages(mCurType);
		}
		return super.onKeyUp(keyCode, event);

	}

	/**
	 * 获取当前客户端版本信息
	 */
	public int getVersionCode() {
		int versionCode = -1;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionCode; // 获取版本号
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	public void onReceiveLocation(double longitude, double latitude,
			String addr) {
		// Stored in Constant so that skill requests can send the coordinates; until a fix arrives
		// they keep whatever values they already held.
		Constant.longitude = longitude;
		Constant.latitude = latitude;
	}

	@Override
	public void onLocationFailure() {
		
	}

}
