package com.norronex.sdk;

/**
 * 
 * 提示信息代码表
 */
public class QLGameSDKStatusCode {
    
    /**
     * 成功
     */
    public static final int STATUS_SUCCESS = 1000;
    
    /**
     * 取消
     */
    public static final int STATUS_CANCEL = 1001;
    
    /**
     * 失败
     */
    public static final int STATUS_FAIL = 1002;
    
    
    /**
     *  未登录
     */
    public static final int STATUS_NOT_LOGIN = 1003;

    /**
     * 支付成功
     */
    public static final int PAY_SUCCESS = 2000;
    
    /**
     * 支付取消
     */
    public static final int PAY_CANCEL = 2001;
    
    /**
     * 支付失败
     */
    public static final int PAY_FAIL = 2002;
    
}
