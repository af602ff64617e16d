/*
 * Wrapper whose single field pay_consumeCoin carries an MConsumeRS, so the result nests under that
 * key.
 */
package com.norronex.sdk.model;

public class VMConsumeRS {

    public MConsumeRS pay_consumeCoin;
}
