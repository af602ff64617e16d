/*
 * User profile holder with a nested MRegion; M_User extends it, and QLPlatformPrefers parses the
 * stored JSON into it.
 */
package com.norronex.sdk.model;

public class MYLYUser {

    public MRegion region;
    public String avatar;
    public String id;
    public String constellation;
    public boolean bindPhone;
    public String access_token;
    public String birth;
    public String name;
    public String status;
    public int sex;
}
