package com.obtezo.baseclass;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtezo.activity.R;

/**
 * Base of the screens that show a web page in the layout's WebView (id webView), under the title
 * bar of BaseActivity.
 */
public class BaseWebViewActivity extends BaseActivity {

	protected WebView webView;

	/** Loads url in the WebView; the links it follows stay in the WebView. */
	protected void initWebViewNoHttp(String url) {
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
