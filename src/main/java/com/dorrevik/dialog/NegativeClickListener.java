/*
 * Negative-button handler that cancels the dialog, which also runs any cancel listener and
 * dismisses it, then calls the dialog's negative listener, if set, with BUTTON_NEGATIVE.
 */
package com.dorrevik.dialog;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
	final ThreeButtonDialog dialog;

	NegativeClickListener(ThreeButtonDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		if (dialog.negativeListener != null) {
			dialog.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}
	}
}
