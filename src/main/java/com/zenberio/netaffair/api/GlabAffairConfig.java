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
     * 服务端地址（系统属性 zenberio.host）
     */
    public static final String ZENBERIO_HOST = System.getProperty("zenberio.host", "http://app.service.example/");
    
    /**
     * A separate server base from ZENBERIO_HOST, used for message sending. Both end with "/" so that
     * paths can be appended directly. It is the system property zenberio.message.host.
     */
    public static final String MESSAGE_SEND_URL=System.getProperty("zenberio.message.host", "http://203.0.113.10:17111/");

    /**
     * 把请求地址的协议、主机和端口换成 ZENBERIO_HOST 的，路径和参数不变。发送时调用。
     */
    public static String toServerUrl(String url) {
        return replaceHost(url, ZENBERIO_HOST);
    }

    /**
     * 把请求地址的协议、主机和端口换成 MESSAGE_SEND_URL 的，路径和参数不变。发送时调用。
     */
    public static String toMessageUrl(String url) {
        return replaceHost(url, MESSAGE_SEND_URL);
    }

    /**
     * "http://a.example/x.php?b=1" 与 "http://127.0.0.1:8080/" 得到 "http://127.0.0.1:8080/x.php?b=1"。
     * 没有协议的地址原样返回。
     */
    private static String replaceHost(String url, String host) {
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        return schemeAndAuthority(host) + url.substring(authorityEnd(url, start + 3));
    }

    private static String schemeAndAuthority(String host) {
        int start = host.indexOf("://");
        return host.substring(0, authorityEnd(host, start + 3));
    }

    /**
     * 主机和端口之后第一个 '/'、'?' 或 '#' 的位置，没有则为长度
     */
    private static int authorityEnd(String url, int from) {
        int end = from;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return end;
    }

}
