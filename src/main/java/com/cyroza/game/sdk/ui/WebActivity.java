/*
 * Shows a web page in a WebView under a title bar, for a URL passed in by the static start
 * helpers. startWithClient puts the URL and a flag into the intent and stores the given
 * WebViewClient in a static field. onCreate installs that client on the WebView, or a plain one if
 * it is null, so the client from the most recent start call applies. The flag picks the title, and
 * the page is loaded in onResume.
 */
package com.cyroza.game.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import unnamed.ResourceUtils;

public class WebActivity extends BaseActivity {

    private WebView webView;
    private String url;
    /**
     * A value of 1, which is the default and what start passes, shows the agreement title string.
     * Any other value shows the password-recovery title.
     */
    private int flag;
    private Button backButton;
    private Button rightButton;
    private TextView titleText;
    
    /**
     * Static, so every instance shares it. Each startWithClient call overwrites it, including with
     * null when called through start.
     */
    private static android.webkit.WebViewClient sharedWebViewClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置view
        setContentView(ResourceUtils.getResourceId(this,"R.layout.gome_activity_web"));

        //读入参数
        url = getIntent().getStringExtra("params_url");
        flag=getIntent().getIntExtra("params_flag", 1);

// 初始化标题
        backButton = (Button) findViewById(ResourceUtils.getResourceId(this,"R.id.gome_common_title_btn_back"));
        titleText = (TextView) findViewById(ResourceUtils.getResourceId(this,"R.id.gome_common_title_tv_text"));
        rightButton = (Button) findViewById(ResourceUtils.getResourceId(this,"R.id.gome_common_title_btn_right"));

        titleText.setText(1==flag?getString(ResourceUtils.getResourceId(this,"R.string.gome_login_agree")):"找回密码");
        rightButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        webView =  (WebView) findViewById(ResourceUtils.getResourceId(this,"R.id.gome_wv_web"));
        // A null client falls back to a default WebViewClient, which keeps link navigation inside
        // this WebView.
        webView.setWebViewClient(sharedWebViewClient==null?new WebViewClient():sharedWebViewClient);
        webView.requestFocus();
        WebSettings settings = webView.getSettings();
        webView.setWebChromeClient(new WebChromeClient());
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);// 设置WebView属性,运行执行js脚本
        settings.setDomStorageEnabled(true);//session或localstorage,支持html5的一些标准
        // 8*1024*1024 = 8388608 bytes.
        settings.setAppCacheMaxSize(8*1024*1024);//支持缓存  8M
        String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);//缓存路径
        settings.setAllowFileAccess(true);//支持文件
        settings.setAppCacheEnabled(true);//启用缓存
        String userAgent= webView.getSettings().getUserAgentString();
        // Appends a fixed suffix to the WebView's default user agent string, for example
        // "Mozilla/5.0 ..." becomes "Mozilla/5.0 .../gome/37".
        userAgent+="/gome/37";
        settings.setUserAgentString(userAgent);

    }
    @Override
    protected void onResume(){
        super.onResume();
        // Because loading happens in onResume, the URL is reloaded each time the activity comes
        // back to the foreground. An empty or missing URL loads nothing.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public static void start(Context context, String url) {
        // Uses flag 1 and a null client, which clears any client left over from an earlier
        // startWithClient call.
        startWithClient(context, url, 1,null);
    }

    public static void startWithClient(Context context, String url,
    		int flag,android.webkit.WebViewClient client) {
        Intent intent=new Intent(context, WebActivity.class);
        intent.putExtra("params_url", url);
        intent.putExtra("params_flag", flag);
        sharedWebViewClient=client;
        context.startActivity(intent);
    }
    
}
