/*
 * Treats Back on the exit dialog as a return to the game. Only on key down, so one press acts
 * once, it clicks the exit view, dismisses the dialog and calls backToGame. Returns false, leaving
 * the key unconsumed.
 */
package com.calvivio.shuowan.sdk;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.calvivio.shuowan.sdk.listener.OnExitListener;

/**
 * 处理退出弹框的Back键
 */
final class ExitKeyListener implements DialogInterface.OnKeyListener {
	private final View view;
	private final OnExitListener listener;

	ExitKeyListener(ShuoWanSDK sdk, View view, OnExitListener listener) {
		this.view = view;
		this.listener = listener;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, 
			int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			view.performClick();
			dialog.dismiss();
			if (listener != null) {
				listener.backToGame();
			}
		}
		return false;
	}
}
