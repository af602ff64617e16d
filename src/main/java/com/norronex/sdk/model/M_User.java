package com.norronex.sdk.model;

/**
 * 用户信息
 */

public class M_User extends MYLYUser {

    //账号平台信息
    public MPlateform platform;
}
