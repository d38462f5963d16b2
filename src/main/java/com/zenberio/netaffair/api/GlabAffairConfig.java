package com.zenberio.netaffair.api;

/**
 * 通用的默认的配置
 */
public class GlabAffairConfig {
    /**
     * 是否DEBUG
     */
    public static boolean DEBUG = false;

    /**
     * 服务端地址
     */
    public static final String ZENBERIO_HOST = "http://app.service.example/";
    
    /**
     * A separate server base from ZENBERIO_HOST, used for message sending. Both end with "/" so that
     * paths can be appended directly.
     */
    public static final String MESSAGE_SEND_URL="http://203.0.113.10:17111/";

}
