/*
 * Positive-button handler that dismisses the dialog first, then calls its positive listener, if
 * one is set, with BUTTON_POSITIVE; no cancel listener runs.
 */
package com.dorrevik.dialog;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
	final ThreeButtonDialog dialog;

	PositiveClickListener(ThreeButtonDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		if (dialog.positiveListener != null) {
			dialog.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		}
	}
}
