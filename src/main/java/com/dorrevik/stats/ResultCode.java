/*
 * Result codes for client reports, each carrying a string equal to its constant name.
 */
package com.dorrevik.stats;

/**
 * 客户端记录返回结果
 */
public enum ResultCode {
    CC_HTTPS("CC_HTTPS"),
    CC_HTTP("CC_HTTP"),
    CC_CRASH("CC_CRASH");

    private String value;

    ResultCode(String value){
        this.value = value;
    }

    public final String getValue(){
        return value;
    }
}
