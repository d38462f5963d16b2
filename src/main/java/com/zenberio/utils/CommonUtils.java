/*
 * Reads and writes app and user settings in the default SharedPreferences of the given context,
 * plus device details and a manifest meta-data value. Each setter opens an editor, puts one or a
 * few keys and calls commit, which writes synchronously before returning; each getter returns a
 * fixed default when its key is absent, so the defaults decide what a fresh install sees. Setters
 * and getters are paired by a shared key string, and logout resets a subset of these keys by
 * calling the setters. One eagerly created instance is shared through getInstance.
 */
package com.zenberio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenberio.bean.DeviceBean;

import java.util.Date;

public class CommonUtils {
	/**
	 * Created when the class loads; getInstance always returns this same object.
	 */
	public static final CommonUtils	_commonUtils	= new CommonUtils();

	public static CommonUtils getInstance() {
		return _commonUtils;
	}

	/**
	 * Fills the bean from the telephony service's device id and the Build constants for SDK level
	 * and model, so the context must provide the telephony system service.
	 */
	public DeviceBean getDeviceinfo(Context _context) {
		TelephonyManager telManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
		DeviceBean myDev = new DeviceBean();
		myDev.deviceID = telManager.getDeviceId();// 获取设备ID
		myDev.sdkVersion = Build.VERSION.SDK_INT;// Android版本号
		myDev.model = Build.MODEL;// 获取手机的型号
		return myDev;
	}

	/**
	 * Returns 0 until saveFirstUse has stored 1 under the same key, which lets a first launch be
	 * told apart from later ones.
	 */
	public int getFirstUse(Context ctx) {
		int firstUse = 0;
		SharedPreferences preferences;
		preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		firstUse = preferences.getInt("FirstUseGuideVC", 0);
		return firstUse;
	}

	/**
	 * 判断是否需要修改密码,首次登陆时true
	 * 
	 * @param ctx
	 * @return
	 */
	public boolean getIsFirstLoginSuccess(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Defaults to false, so nothing is reported until saveFirstLoginSuccess stores true.
		boolean isFirstLogin = sharedPreferences.getBoolean("FirstLoginSuccess", false);
		return isFirstLogin;
	}

	/**
	 * 设置首次登陆时flag
	 * 
	 * @param ctx
	 * @param isFirstLoginSuccess
	 */
	public void saveFirstLoginSuccess(Context ctx, boolean isFirstLoginSuccess) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("FirstLoginSuccess", isFirstLoginSuccess);
		editor.commit();
	}

	/**
	 * 判断用户是否完成认证
	 * 
	 * @param ctx
	 * @return
	 */
	public boolean getIsVerify(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// False by default; saveVerify sets it and logout resets it to false.
		boolean isFirstLogin = sharedPreferences.getBoolean("IsVerify", false);
		return isFirstLogin;
	}

	/**
	 * 保存是否显示礼包对话框
	 * 
	 * @param ctx
	 * @param ishsow
	 */
	public void saveIsShowGiftDialog(Context ctx, boolean ishsow) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("showgift", ishsow);
		editor.commit();
	}

	/**
	 * 判断是否显示礼包对话框
	 * 
	 * @param ctx
	 * @return
	 */
	public boolean getIsShowGiftDialog(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Unlike the other boolean flags this defaults to true, so the gift dialog counts as
		// wanted until saveIsShowGiftDialog stores false.
		boolean isFirstLogin = sharedPreferences.getBoolean("showgift", true);
		return isFirstLogin;
	}

	/**
	 * 保存用户认证状态
	 * 
	 * @param ctx
	 * @param verifystate
	 */
	public void saveVerify(Context ctx, boolean verifystate) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("IsVerify", verifystate);
		editor.commit();
	}

	/**
	 * 余额
	 * 
	 * @param ctx
	 * @return
	 */
	public String getBalance(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// The balance is kept as text, not a number, and reads as "0.00" before saveBalance runs;
		// logout does not reset it.
		return sharedPreferences.getString("balance", "0.00");
	}

	public void saveBalance(Context ctx, String balance) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("balance", balance);
		editor.commit();
	}

	public void saveFirstUse(Context ctx) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		// Always stores 1; nothing in this class sets the flag back to 0.
		editor.putInt("FirstUseGuideVC", 1);
		editor.commit();
	}

	/**
	 * 保存用户帐号信息
	 * 
	 * @param ctx
	 * @param account
	 * @param pwd
	 */
	public void setUserLoginMessage(Context ctx, String account, String pwd) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		// Both values are stored as given under their own keys; logout passes empty strings to
		// clear them.
		editor.putString("UserName", account);
		editor.putString("PassWord", pwd);
		editor.commit();
	}

	public String getUserName(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		String nickname = sharedPreferences.getString("UserName", "");
		return nickname;
	}

	/**
	 * 保存最新登录的用户的id
	 * 
	 * @param ctx
	 * @param nowID
	 */
	public void saveLastedUserID(Context ctx, int nowID) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("lastedID", nowID);
		editor.commit();
	}

	public int getLastedUserID(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// 0 means no user id has been saved, which is also the value logout writes.
		return sharedPreferences.getInt("lastedID", 0);
	}

	public void saveNowChatUserID(Context ctx, int nowID) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		// getChatUserID reads this key and returns 0 when none was saved.
		editor.putInt("chatuserid", nowID);
		editor.commit();
	}

	public int getChatUserID(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getInt("chatuserid", 0);
	}

	public String getPassWord(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		String nickname = sharedPreferences.getString("PassWord", "");
		return nickname;
	}

	/**
	 * 是否拥有本地账户
	 * 
	 * @param ctx
	 * @return
	 */
	public boolean hasAccount(Context ctx) {
		String saveName = getUserName(ctx);
		String savePsd = getPassWord(ctx);
		// True if either the name or the password is non-empty, so a saved name alone counts as an
		// account; after logout both are empty and this returns false.
		if (!TextUtils.isEmpty(saveName) || !TextUtils.isEmpty(savePsd))
			return true;
		return false;
	}

	/**
	 * 设置当前城市
	 * 
	 * @param ctx
	 */
	public void setCurrentCity(Context ctx, int codeID, String cityName) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("CurrentCity", codeID);
		// An empty or null name keeps the stored name, so setCurrentCity(ctx, 5, "") changes only
		// the code and leaves the earlier name in place.
		if (!TextUtils.isEmpty(cityName)) {
			editor.putString("CurrentCityName", cityName);
		}
		editor.commit();
	}

	/**
	 * 获取当前城市
	 * 
	 * @param ctx
	 * @return
	 */
	public int getCurrentCity(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// 0 when no city was set; logout also writes 0.
		return sharedPreferences.getInt("CurrentCity", 0);
	}

	/**
	 * 获取当前城市名称
	 * 
	 * @param ctx
	 * @return
	 */
	public String getCurrentCityName(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Falls back to "全国", the same name logout writes, so a fresh install and a logged-out
		// user read the same city name.
		return sharedPreferences.getString("CurrentCityName", "全国");
	}

	/**
	 * Key names that callers can hand to the key-taking cache and last-update methods below;
	 * nothing in this class reads them, and they are not final.
	 */
	public static String	OFFCACHEDATE= "offcache";
	public static String	ONCACHEDATE	= "oncache";
	public static String	NEARCHEDATE	= "nearcache";
	
	public static String	REQ_CITY_UPDATE	= "reqcity_update";
	public static String	REQ_LINE_UPDATE	= "reqline_update";
	public static String	REQ_NEAR_UPDATE	= "reqnear_update";

	public static String	OFFLASTUPDATE	= "offlastupdate";
	public static String	ONLASTUPDATE	= "onlastupdate";
	public static String	NEARLASTUPDATE	= "nearlastupdate";
	

	public String getOrderText(Context ctx) {
		String str = null;
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Returns null, not an empty string, when no order text was saved.
		str = sharedPreferences.getString("ordertxt", null);
		return str;
	}

	public long getOrderTime(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getLong("ordertime", 0);
	}

	public void saveOrderText(Context ctx, String txt, long time) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("ordertxt", txt);
		// Text and time are written in one commit, so they change together.
		editor.putLong("ordertime", time);
		editor.commit();
	}

	/**
	 * 注销 清理用户当前的个人数据
	 * 
	 * @param ctx
	 */
	public void logout(Context ctx) {
		// Each call below commits on its own; the city code goes to 0 and the name to "全国",
		// matching the getter defaults, while balance, gift, order, first-use and the other keys
		// keep their values.
		setCurrentCity(ctx, 0, "全国");// 恢复到默认城市
		setUserLoginMessage(ctx, "", "");// 清除密码
		saveLastedUserID(ctx, 0);
		saveVerify(ctx, false);// 请掉验证状态
		saveMyHeadPicUrl(ctx, "");
	}

	/**
	 * 通知打开状态
	 */
	public void setSaveStatus(Context ctx, String key, boolean value) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		// The key is chosen by the caller; getMegStatus reads the same key and treats a missing
		// one as true, so a flag counts as on until it is set false.
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 读取保存的设置
	 * 
	 * @param ctx
	 * @return
	 */
	public boolean getMegStatus(Context ctx, String key) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getBoolean(key, true);
	}

	public void saveMyHeadPicUrl(Context ctx, String url) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("headPic", url);
		editor.commit();
	}

	public String getMyHeadPicUrl(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Empty string when no picture URL is stored or after logout.
		return sharedPreferences.getString("headPic", "");
	}


	/**
	 * 检查版本的时间
	 * 
	 * @param ctx
	 * @param date
	 */
	public void saveChackVdate(Context ctx, long date) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		// Saved under the plain key "date"; getChackVdate returns 0 until a time is saved.
		editor.putLong("date", date);
		editor.commit();
	}

	public  long getChackVdate(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getLong("date", 0);
	}
	
	
	public void saveTheCachedate(Context ctx, long date,String key) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		// The caller picks the key, so several caches can each keep their own time; a missing key
		// reads as 0.
		editor.putLong(key, date);
		editor.commit();
	}

	public long getTheCachedate(Context ctx,String key) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getLong(key, 0);
	}
	
	
	public void saveLastupdate(Context ctx , String date,String key) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, date);
		editor.commit();
	}

	public String getLastupdate(Context ctx,String key) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// When the key is missing the default is the current time formatted by
		// Date.toLocaleString, so a first read reports now rather than a stored value, and that
		// default is not saved.
		return sharedPreferences.getString(key, new Date().toLocaleString());
	}
	
	
	public void saveSkillSelect(Context ctx, int CurSelectType, int CurSelectBy, int CurSex) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		// The parameters arrive as type, by, sex, and all three are written in one commit;
		// getCurSelectBy defaults to 1, the other two getters to 0.
		editor.putInt("CurSelectType", CurSelectType);
		editor.putInt("CurSex", CurSex);
		editor.putInt("CurSelectBy", CurSelectBy);
		editor.commit();
	}

	public int getSelectType(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getInt("CurSelectType", 0);
	}

	public  int getCurSelectBy(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getInt("CurSelectBy", 1);
	}

	public  int getCurSex(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getInt("CurSex", 0);
	}

	/**
	 * ---------------------需求需要的一些变量取值 保存下来后自动绑定到用户的 1.请求1 2.请求2
	 * 
	 * 用户攻略过程中的3.看订单人数 4.新手数量 和新手ID 5.用户预付单的list 这是5个特有的附加值
	 */

	public  void setRequireOrder(Context ctx, int order) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("reqorder", order);
		editor.commit();
	}

	public  int getRequireOrder(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Defaults to 1, not 0, when no value was saved.
		return sharedPreferences.getInt("reqorder", 1);
	}

	public  void setNewsuserCount(Context ctx, int count) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("newsusercount", count);
		editor.commit();
	}

	public  int getNewsuserCount(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getInt("newsusercount", 0);
	}

	public  void setNewsuserId(Context ctx, long id) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("newsuserid", id);
		editor.commit();
	}

	public  long getNewsuserId(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// 0 when no id was saved.
		return sharedPreferences.getLong("newsuserid", 0l);
	}

	public  void setOrderUsers(Context ctx, String userid, String id) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		// The key is the user id followed by "orders", e.g. userid "42" stores under "42orders",
		// so each user keeps a separate value; a null userid gives the key "nullorders".
		editor.putString(userid + "orders", id);
		editor.commit();

	}

	public  String getOrderUsers(Context ctx, String userid) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Returns an empty string when that user has no saved value.
		return sharedPreferences.getString(userid + "orders", "");
	}

	public  void setUserPoint(Context ctx, int point) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("point", point);
		editor.commit();
	}

	public  int getUserPoint(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// The point and changenum counters both read as 0 when unset.
		return sharedPreferences.getInt("point", 0);
	}

	public  void setUserChangenum(Context ctx, int num) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("changenum", num);
		editor.commit();
	}

	public  int getUserChangenum(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getInt("changenum", 0);
	}

	// 认证视频发送
	public  void setIssendvideo(Context ctx, int mark) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("issendvideo", mark);
		editor.commit();
	}

	public  int getIssendVideo(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Video and image flags both default to 1 when unset.
		return sharedPreferences.getInt("issendvideo", 1);
	}

	public  void setIssendImg(Context ctx, int mark) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("issendimg", mark);
		editor.commit();
	}

	public  int getIssendImg(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getInt("issendimg", 1);
	}

	// 查看订单用户的筛选条件
	public  void setVieworderman(Context ctx, String order) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("vieworderman", order);
		editor.commit();
	}

	public  String getVieworderman(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Stored as a string; reads as "0" when unset.
		return sharedPreferences.getString("vieworderman", "0");
	}

	// 用户是否开启安全聊天
	public  void setOpentalk(Context ctx, String islock) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("opentalk", islock);
		editor.commit();
	}

	public  String getOpentalk(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Also string-valued with default "0", unlike the integer flags above.
		return sharedPreferences.getString("opentalk", "0");
	}

	// 版本code
	public  void setVersionCode(Context ctx, int code) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("versioncode", code);
		editor.commit();
	}

	public  int getVersionCode(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// 0 when no version code was saved.
		return sharedPreferences.getInt("versioncode", 0);
	}

	// 最后一次登录时间
	public  void saveLastLoginTime(Context ctx, long time) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("LastLoginTime", time);
		editor.commit();
	}

	public  long getLastLoginTime(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getLong("LastLoginTime", 0l);
	}

	// 用户是否在线
	public  void saveOnlineState(Context ctx, int state) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("online_state", state);
		editor.commit();
	}

	public  int getOnlineState(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Defaults to 1 when no state was saved.
		return sharedPreferences.getInt("online_state", 1);
	}

	/**
	 * 获取渠道
	 */
	public static String getMetaDate(String key, Activity act) {
		String target = "";
		ApplicationInfo appInfo;
		try {
			// Reads the application's manifest meta-data, which is only filled in because
			// GET_META_DATA is requested.
			appInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
			// The value is read with getInt and turned into text, so meta-data 1005 gives "1005";
			// a missing or non-integer key gives "0", as Bundle.getInt returns 0 then.
			target = String.valueOf(appInfo.metaData.getInt(key));
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		// Stays "" only when the package lookup throws NameNotFoundException.
		return target;
	}
}
