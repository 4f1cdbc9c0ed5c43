package com.obtezo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.obtezo.baseclass.BaseWebViewActivity;

/**
 * Shows what the QR scanner read (extra "url"): a web address is opened, any other text is shown
 * as it is.
 */
public class WebViewZxingActivity extends BaseWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		initTitle("扫描结果");
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
			initWebViewNoHttp(url);
		} else {
			webView = (WebView) findViewById(R.id.webView);
			webView.loadDataWithBaseURL(null, "<pre style=\"white-space:pre-wrap\">"
					+ TextUtils.htmlEncode(url == null ? "" : url) + "</pre>", "text/html", "UTF-8", null);
		}
	}
}
