/*
 * Quick login through a third-party account: opens the server's page for the quick-login code in a
 * WebView. When that page hands back the signed-in account (a link carrying userName, profileID and
 * accessToken), the screen returns it as result 105; back returns nothing.
 */
package com.cyroza.game.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import unnamed.AppConfig;
import unnamed.ByteDecoder;
import unnamed.ResourceUtils;

public class ThirdLoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtils.getResourceId(this, "R.layout.gome_third_login"));
		String code = getIntent().getStringExtra("quickLoginCode");
		((TextView) findViewById(ResourceUtils.getIdResId(this, "gome_common_title_tv_text")))
				.setText(getIntent().getStringExtra("quickLoginName"));
		findViewById(ResourceUtils.getIdResId(this, "gome_common_title_btn_back")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		WebView webView = (WebView) findViewById(ResourceUtils.getIdResId(this, "gome_third_login_webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				if (uri.getQueryParameter("accessToken") == null) {
					return false;
				}
				Intent data = new Intent();
				data.putExtra("userName", uri.getQueryParameter("userName"));
				data.putExtra("profileID", uri.getQueryParameter("profileID"));
				data.putExtra("accessToken", uri.getQueryParameter("accessToken"));
				setResult(105, data);
				finish();
				return true;
			}
		});
		webView.loadUrl(new String(ByteDecoder.decode(AppConfig.thirdLoginUrl)) + "?quickLoginCode=" + Uri.encode(code));
	}
}
