/*
 * Stores third-party login data in SharedPreferences. The token methods take a file name, so QQ
 * and Weibo tokens can be kept in separate files under the same three keys: user id, access token
 * and expiry time. Each write method and its read method use the same keys, and clear empties the
 * whole named file. The remaining methods keep the login type, a time difference with the server,
 * a login flag and a share flag in the default preferences. Reads fall back to an empty string, 0
 * or false for values never written.
 */
package com.zenberio.thirdparty;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 该类定义了一个静态方法，用于把 {@link Oauth2AccessToken} 中的Token、Uid 和过期时间有效期(Expire
 * Time Period)写到
 * SharedPreferences中，并提供了一个静态方法读取SharedPreferences 中的Token 信息，以及一个清除本地
 * SharedPreferences 中Token 信息的方法。这些方法在实际应用中并不是必需的，仅供参考。
 * 
 * 如需保存Token 到其他存储位置，或者使用其他方式保存access token
 * 开发者可移除该类并实现相关功能。需要注意的是，如果没有将token 保存到本地，则每次进入微博授权页面都需要进行身份验证
 * 
 */
public class AccessTokenKeeper {
    /**
     * Public, mutable and not final; nothing in this class reads or writes it.
     */
    public static int LOGINTYPE_QQORWEIBO = 0;

    /**
     * File names for the filename parameter of the token methods; this class does not pass them
     * itself.
     */
    public static final String PREFERENCES_NAME_QQ = "com_qq_sdk_android";

    public static final String PREFERENCES_NAME_WEIBO = "com_weibo_sdk_android";

    /**
     * Both token kinds use this key: it holds the Weibo uid or the QQ openId.
     */
    private static final String KEY_UID = "uid";

    private static final String KEY_ACCESS_TOKEN = "access_token";

    private static final String KEY_EXPIRES_IN = "expires_in";

    private static final String LOGINTYPE = "LoginType";

    private static final String DIFFTIME = "difftime";

    private static final String SHARE = "share";

    private static final String LOGINED = "Logined";

    /**
     * 保存 accessToken 到 SharedPreferences
     * 
     * @param context Activity 上下文环境
     * @param token Oauth2AccessToken
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token, String filename) {
        // A null context or token makes the write a silent no-op.
        if (null == context || null == token) {
            return;
        }
        // commit writes synchronously and returns a success flag, which is not checked here.
        SharedPreferences pref = context.getSharedPreferences(filename, Context.MODE_APPEND);
        Editor editor = pref.edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        // readAccessToken restores this value through setExpiresTime, so both sides must use the
        // same unit.
        editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
        editor.commit();
    }

    /**
     * 保存 accessToken 到 SharedPreferences
     * 
     * @param context Activity 上下文环境
     * @param token QQAccessToken
     */
    public static void writeQQAccessToken(Context context, QQAccessTokenBean token, String filename) {
        if (null == context || null == token) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(filename, Context.MODE_APPEND);
        Editor editor = pref.edit();
        editor.putString(KEY_UID, token.getOpenId());
        editor.putString(KEY_ACCESS_TOKEN, token.getAccessToken());
        editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
        editor.commit();
    }

    /**
     * 从 SharedPreferences 读取 accessToken
     * 
     * @param context Activity 上下文环境
     * @return Oauth2AccessToken
     */
    public static Oauth2AccessToken readAccessToken(Context context, String filename) {
        if (null == context) {
            return null;
        }
        // Always returns a new token for a non-null context; if nothing was saved, its uid and
        // token are empty strings and its expiry is 0, so callers must check the contents rather
        // than test for null.
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences(filename, Context.MODE_APPEND);
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }

    /**
     * 从 SharedPreferences 读取 accessToken
     * 
     * @param context Activity 上下文环境
     * @return QQAccessTokenBean
     */
    public static QQAccessTokenBean readQQAccessToken(Context context, String filename) {
        if (null == context) {
            return null;
        }
        // Same fallbacks as readAccessToken: empty openId and token, expiry 0.
        QQAccessTokenBean token = new QQAccessTokenBean();
        SharedPreferences pref = context.getSharedPreferences(filename, Context.MODE_APPEND);
        token.setOpenId(pref.getString(KEY_UID, ""));
        token.setAccessToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }

    /**
     * 清空 SharedPreferences 中 accessToken信息
     * 
     * @param context Activity 上下文环境
     */
    public static void clear(Context context, String filename) {
        if (null == context) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(filename, Context.MODE_APPEND);
        Editor editor = pref.edit();
        // Removes every key in the named file, not only the three token keys.
        editor.clear();
        editor.commit();
    }

    /**
     * 写一下 用的是哪各登陆的类型
     * 
     * @param context
     * @param type
     */
    public static void writeLoginType(Context context, String type) {
        // The default preferences are a different store from the token files, so clear does not
        // erase the login type, time difference, login flag or share flag.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putString(LOGINTYPE, type);
        editor.commit();

    }

    /**
     * 读取 用的是哪各登陆的类型
     * 
     * @param context
     * @return
     */
    public static String getLoginType(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string when no type has been written.
        String str = preferences.getString(LOGINTYPE, "");
        return str;
    }

    /**
     * 保存本地时间和服务器的差值
     * 
     * @param context
     * @param type
     */
    public static void setDifftimeType(Context context, long type) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        // Stored as given; its sign and unit are set by the caller.
        editor.putLong(DIFFTIME, type);
        editor.commit();

    }

    /**
     * 
     * 方法描述：获取值和服务器的差值
     * 
     * @param context 上下文
     * @return long 返回值
     */
    public static long getDifftime(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when no difference has been saved.
        long str = preferences.getLong(DIFFTIME, 0L);
        return str;
    }

    /**
     * 是否已第三方登录成功
     * 
     * @param context
     */
    public static boolean isThirdPartyLogin(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false until setLoginStatus(true) has been called.
        boolean isLogined = preferences.getBoolean(LOGINED, false);
        return isLogined;
    }

    /**
     * 
     * 方法描述：设置第三方登录状态
     * 
     * @param context 上下文
     * @param isLogined 登录状态
     */
    public static void setLoginStatus(Context context, boolean isLogined) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putBoolean(LOGINED, isLogined);
        editor.commit();
    }

    /**
     * 
     * 方法描述：是否作了分享
     * 
     * @param context 上下文
     * @return boolean 返回值
     */
    public static boolean isDoShare(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false until setIsShare(true) has been called.
        boolean isShare = preferences.getBoolean(SHARE, false);
        return isShare;
    }

    /**
     * 
     * 方法描述：设置是否已经分享过了
     * 
     * @param context 上下文
     * @param isShare 是否分享
     * @return void 返回值
     */
    public static void setIsShare(Context context, boolean isShare) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putBoolean(SHARE, isShare);
        editor.commit();
    }

}
