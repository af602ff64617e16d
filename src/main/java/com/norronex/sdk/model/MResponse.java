/*
 * Minimal public-field holder for a response code and message, both kept as strings.
 */
package com.norronex.sdk.model;

public class MResponse {
    public String code;
    public String msg;
}
