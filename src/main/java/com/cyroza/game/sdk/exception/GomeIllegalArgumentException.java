/*
 * Checked exception that carries only a message text, handed unchanged to Exception.
 */
package com.cyroza.game.sdk.exception;

public class GomeIllegalArgumentException extends Exception {
    public GomeIllegalArgumentException(String exceptionTip) {
        super(exceptionTip);
    }
}
