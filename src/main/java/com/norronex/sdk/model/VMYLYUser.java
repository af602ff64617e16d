/*
 * Wrapper whose single field users_getUserInfo carries an MYLYUser, nesting the profile under that
 * key.
 */
package com.norronex.sdk.model;

public class VMYLYUser {

    public MYLYUser users_getUserInfo;
}
