package com.zenberio.service.message;

/**
 * 
 * 类MessageUtils.java的实现描述：消息推送广播
 * 
 * @see
 */
public class MessageUtils {
    /** 信息广播提示 */
    public final static String COME_MESSAGE_ACTTION = "com.zenberio.broadcase.comemessage";

    /** 新消息 */
    public final static String NEW_MESSAGE_ACTTION = "com.zenberio.broadcase.newmessage";

    /** 发送消息 */
    public final static String SEND_MESSAGE_ACTTION = "com.zenberio.broadcase.sendmessage";

    /** 后台登录 */
    public final static String LOGIN_IN_BACKGROUND = "com.zenberio.broadcase.login";

    /** 定时运行任务 */
    public final static String KEEP_LOGIN_ACTTION = "com.zenberio.broadcase.keeplogin";

    /** 定时运行任务 */
    public final static String UPLOAD_CLIENTID_ACTION = "com.zenberio.broadcase.keeplogin";

    /** 提交个推ID到服务器 */
    public final static String SUBMIT_CLIENTID_ACTTION = "com.zenberio.broadcase.clientid";

    /** 登录验证方式提示窗口 */
    public final static String VERIFY_TIP_ACTTION = "com.zenberio.broadcase.verifytip";

    /** 普通通知id */
    public final static int NOTIFY_NORMAL_ID = 1715;

    /** 订单通知id */
    public final static int NOTIFY_ORDER_ID = 1716;

    /** 消息通知id */
    public final static int NOTIFY_MESSAGE_ID = 1717;

    /** 1对1技能提醒 */
    public final static int NOTIFY_ONE_SKILLS_ID = 1718;

    /** 本地提醒 */
    public final static int NOTIFY_DAY_SKILLS_ID = 1719;

    /** 在线状态 */
    public final static String UPDATE_ONLINE_STATE = "com.zenberio.broadcase.updateOnlineState";
}
