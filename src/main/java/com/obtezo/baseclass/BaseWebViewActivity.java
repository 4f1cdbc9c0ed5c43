package com.obtezo.baseclass;

import android.content.Intent;
import android.net.Uri;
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

	/**
	 * Loads url in the WebView. Web links stay in the WebView; a link of another scheme (a shop
	 * app's own link) goes to the app that handles it, if one is installed.
	 */
	protected void initWebViewTaobao(String url) {
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				if (link.startsWith("http://") || link.startsWith("https://")) {
					return false;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
				return true;
			}
		});
		webView.loadUrl(url);
	}
}
