/*
 * Stand-in for Bangcle's safe-keyboard password field: a plain EditText whose getString() gives
 * the typed password.
 */
package com.bangcle.safekeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PasswordEditText extends EditText {
	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getString() {
		return getText().toString();
	}
}
