package com.obtezo.baseclass;

import android.content.ActivityNotFoundException;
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
		initWebView(new WebViewClient());
		webView.loadUrl(url);
	}

	/**
	 * Loads url in the WebView. Web links stay in it; a link of another scheme, such as a shop
	 * app's, goes to the app that handles it, and is dropped if there is none.
	 */
	protected void initWebViewTaobao(String url) {
		initWebView(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				if (link.startsWith("http://") || link.startsWith("https://")) {
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				} catch (ActivityNotFoundException e) {
				}
				return true;
			}
		});
		webView.loadUrl(url);
	}

	private void initWebView(WebViewClient client) {
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(client);
	}
}
