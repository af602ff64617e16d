package com.dorrevik.dialog;

import android.view.View;

import com.dorrevik.util.ResourceIds;

final class NegativeClickListener implements View.OnClickListener {
	final ThreeButtonDialog dialog;

	NegativeClickListener(ThreeButtonDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		if (dialog.negativeListener != null) {
			dialog.negativeListener.onClick(dialog, ResourceIds.Ids.dialogNegativeButton);
		}
	}
}
