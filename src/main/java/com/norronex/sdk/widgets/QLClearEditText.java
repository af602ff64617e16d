/*
 * An input field that is the shared ClearEditText under this SDK's name; it has only the
 * constructor used when inflating from a layout.
 */
package com.norronex.sdk.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.cyroza.game.sdk.ui.ClearEditText;

/**
 * 带清除图标的输入框（与 GM SDK 共用同一控件），清除图标取自布局的 drawableRight
 */
public class QLClearEditText extends ClearEditText {
	public QLClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
