/*
 * Public-field holder for an account's platform details: an access token, an account type and an
 * id.
 */
package com.norronex.sdk.model;

public class MPlateform {

    public String access_token;
    public String account_type;
    public String id;
}
