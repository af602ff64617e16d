/*
 * Neutral-button handler that dismisses the dialog first, then calls its neutral listener, if one
 * is set, with BUTTON_NEUTRAL; no cancel listener runs.
 */
package com.dorrevik.dialog;

import android.content.DialogInterface;
import android.view.View;

final class NeutralClickListener implements View.OnClickListener {
	final ThreeButtonDialog dialog;

	NeutralClickListener(ThreeButtonDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		if (dialog.neutralListener != null) {
			dialog.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
		}
	}
}
