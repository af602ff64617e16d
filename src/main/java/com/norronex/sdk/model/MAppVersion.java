/*
 * Public-field holder describing an app version, its download file and size, with no behavior.
 */
package com.norronex.sdk.model;

public class MAppVersion {
    public String app_name;
    public String version;
    public int version_code;
    public String url;
    public String apk_name;
    public int must;
    public long size;
    public String description;
}
