package com.android.AlixPay;

public class PartnerConfig {

    // 合作身份者ID
    public static final String PARTNER = "";
    
    // 收款支付宝账号
    public static final String SELLER = "";
    
    // 商户私钥
    public static final String RSA_PRIVATE = "";
    
    // 支付宝公钥
    public static final String RSA_ALIPAY_PUBLIC = "";
    
    /**
     * File name of the payment plugin package.
     */
    public static final String ALIPAY_PLUGIN_NAME 	     = "alipay_plugin_20120428msp.apk";

}
