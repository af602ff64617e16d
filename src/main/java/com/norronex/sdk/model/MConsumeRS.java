/*
 * Public-field holder for a consume result: a code, a message and a need_coin count, with no
 * logic.
 */
package com.norronex.sdk.model;

public class MConsumeRS {

    public int code;
    public String msg;
    public int need_coin;
}
