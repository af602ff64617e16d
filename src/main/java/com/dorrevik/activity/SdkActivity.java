/*
 * Builds a page in code from the intent's extras: an optional title line, then either a WebView
 * loading a link or the user's messages fetched from the server. Any other position finishes at
 * once. Reading the messages also updates the badge count on the live SDK instance.
 */
package com.dorrevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.data.to.MessageTO;
import com.dorrevik.util.Util;

/**
 * The SDK's pages: KEY_POSITION 2 the user's messages (which are then read), 5 the web page KEY_LINK, with the
 * title KEY_TITLE where KEY_SHOW_TITLE_BAR; KEY_THEME is the page's theme.
 */
public class SdkActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		int theme = intent.getIntExtra("KEY_THEME", 0);
		// A value of 0 means no theme extra, so the manifest's theme stays; the theme is set
		// before super.onCreate so the window is created with it.
		if (theme != 0) {
			setTheme(theme);
		}
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (intent.getBooleanExtra("KEY_SHOW_TITLE_BAR", false)) {
			TextView title = new TextView(this);
			title.setText(intent.getStringExtra("KEY_TITLE"));
			layout.addView(title);
		}
		int position = intent.getIntExtra("KEY_POSITION", 0);
		if (position == 5) {
			WebView web = new WebView(this);
			layout.addView(web);
			web.loadUrl(intent.getStringExtra("KEY_LINK"));
		} else if (position == 2) {
			showMessages(layout);
		} else {
			finish();
			// Returns before setContentView, so an unknown position shows nothing.
			return;
		}
		setContentView(layout);
	}

	private void showMessages(final LinearLayout layout) {
		// Sends read=1 with the token. The layout is set while still empty and is filled when the
		// answer arrives.
		Dorrevik.request("/messages", Dorrevik.params("token", Util.getUserTO(this).getToken(), "read", "1"),
				MessageTO.class, new CallbackListener() {
					@Override
					public void callback(int code, Object data) {
						if (code != Dorrevik.OK) {
							Util.showToast(SdkActivity.this, (String) data);
							return;
						}
						MessageTO to = (MessageTO) data;
						for (String message : to.getMessages()) {
							TextView view = new TextView(SdkActivity.this);
							view.setText(message);
							layout.addView(view);
						}
						// The SDK may have been destroyed, leaving no instance to update.
						if (Dorrevik.getInstance() != null) {
							Dorrevik.getInstance().setNewMsgNum(to.getNewMsgNum());
						}
					}
				});
	}
}
