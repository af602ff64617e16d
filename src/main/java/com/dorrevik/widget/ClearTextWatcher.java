/*
 * Shows the clear button only while the EditText has focus and holds text, checking again on each
 * focus change and after each edit. Clicking the button empties the field and refocuses it. The
 * constructor does not add itself as a text watcher, so callers must do so for edits to update the
 * button.
 */
package com.dorrevik.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public final class ClearTextWatcher implements TextWatcher,
		View.OnClickListener {

	private View clearButton;
	private EditText editText;

	public ClearTextWatcher(EditText editText, View clearButton) {
		this.clearButton = clearButton;
		this.editText = editText;

		// This replaces any focus listener already set on the field.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (ClearTextWatcher.this.editText.getText().length() > 0
						&& hasFocus) {
					ClearTextWatcher.this.clearButton
							.setVisibility(View.VISIBLE);
				} else {
					ClearTextWatcher.this.clearButton
							.setVisibility(View.GONE);
				}
			}
		});

		clearButton.setOnClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (editText.isFocused()
				&& editText.getText().length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// When this watcher is attached, clearing triggers afterTextChanged, which hides the
		// button.
		editText.setText("");
		editText.requestFocus();
	}
}
