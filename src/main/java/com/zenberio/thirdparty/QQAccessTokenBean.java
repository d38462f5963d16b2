package com.zenberio.thirdparty;

/**
 * QQ 登录得到的 access token、open id 和过期时间，由 {@link AccessTokenKeeper} 保存和读取。
 */
public class QQAccessTokenBean {

    /**
     * Plain holder: both strings are null and expiresTime is 0 until set.
     */
    private String accessToken;

    private String openId;

    /**
     * Stored as given; this class never compares it with the clock.
     */
    private long expiresTime;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
