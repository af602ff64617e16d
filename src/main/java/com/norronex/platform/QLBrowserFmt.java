/*
 * Shows a password-recovery web page in a fragment, with a banner title, a close button and a
 * progress bar. bindViews picks the page: with network type 0 it loads a bundled error page,
 * otherwise a test or live address depending on debug mode. loadPage sets up the WebView clients
 * and JavaScript before loading, and the close button finishes the host activity.
 */
package com.norronex.platform;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norronex.sdk.QLEnvironment;
import com.norronex.sdk.resource.QLPackageRes;
import com.norronex.sdk.util.QLDeviceUtils;
import com.norronex.sdk.util.QLUtils;

public class QLBrowserFmt extends Fragment implements View.OnClickListener
{
	private TextView titleView;
	private TextView leftButton;
	private WebView webView;
	private ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(QLPackageRes.getResID(getActivity(), "R.layout.qlcx_activity_browser"), container, false);
		bindViews(view);
		return view;
	}

	private void bindViews(View view)
	{
		titleView = (TextView) view.findViewById(QLPackageRes.getResID(getActivity(), "R.id.qlcx_tv_banner_title"));
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("找回密码");
		leftButton = (TextView) view.findViewById(QLPackageRes.getResID(getActivity(), "R.id.qlcx_tv_banner_left"));
		leftButton.setText("关闭");
		leftButton.setOnClickListener(this);
		webView = (WebView) view.findViewById(QLPackageRes.getResID(getActivity(), "R.id.wv_browser"));
		progressBar = (ProgressBar) view.findViewById(QLPackageRes.getResID(getActivity(), "R.id.pb_webview"));

		progressBar.setMax(100);
		progressBar.setProgress(0);

		// The offline error page is loaded directly, so no WebViewClient, progress handler or
		// JavaScript setting is applied to it.
		if (0 == QLEnvironment.getCurrentNetworkType())
		{
			String url = "file:///android_asset/common/file/error.html";
			webView.loadUrl(url);
		} else if (QLEnvironment.isDebugMode())
		{
			loadPage("https://test.platform.example/mauth/forgetpwd");
		} else
		{
			loadPage("https://www.platform.example/mauth/forgetpwd");
		}
	}

	private void loadPage(String url)
	{
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Loading the URL here and returning true keeps every link inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient()
		{

			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				super.onProgressChanged(view, progress);
				// At 100 the bar is hidden; any lower value shows it again and sets the progress,
				// so a new page load brings it back.
				if (progress == 100)
				{
					if (progressBar != null)
					{
						progressBar.setVisibility(View.GONE);
					}
				} else
				{
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
				}
			}

		});
		webView.clearCache(true);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// The "client" bridge is added only on API 17 and later, where only methods marked with
		// the JavascriptInterface annotation are exposed to the page.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			webView.addJavascriptInterface(new ClientJsBridge(), "client");
		webView.loadUrl(url);
	}

	/** 以 "client" 名称注入页面的 JavaScript 接口对象 */
	class ClientJsBridge
	{
		public ClientJsBridge()
		{
		}
	}

	public void onBackPressed()
	{
		// Hides the soft keyboard using the WebView's window token before closing the host
		// activity.
		QLDeviceUtils.hideSoftInputFromWindow(getActivity(), webView.getWindowToken());
		getActivity().finish();
	}

	@Override
	public void onClick(View view)
	{
		// Ignores rapid repeat taps, as judged by QLUtils.isFastDoubleClick.
		if (QLUtils.isFastDoubleClick())
			return;

		int id = view.getId();
		if (id == QLPackageRes.getResID(getActivity(), "R.id.qlcx_tv_banner_left"))
		{
			onBackPressed();
		}
	}
}
