/*
 * Shows a web page from the intent's "url" extra through initWebViewTaobao, under the supplied
 * title. It then reposts any Information extra on EventBus and, when asked, calls goldValue.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.obtezo.basebean.Information;
import com.obtezo.baseclass.BaseWebViewActivity;

import de.greenrobot.event.EventBus;

public class WebViewMessageActivity extends BaseWebViewActivity {

	public final static String URL = "url";
	public final static String WEBVIEWTITLE = "webviewtitle";
	public final static String WEBVIEWTITLETEXT = "详情";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		String url = getIntent().getStringExtra(URL);
		String title = getIntent().getStringExtra(WEBVIEWTITLE);
		// An empty or missing title falls back to the fixed default text.
		initTitle(TextUtils.isEmpty(title)?"网页":title);
		initWebViewTaobao(url);
		init();
	}

	private void init(){
		// The Information is posted only when present. The boolean "intent" extra, false by
		// default, triggers goldValue("readInformation").
		Information info = (Information) getIntent().getSerializableExtra("InformationId");
		if (info!=null)
			EventBus.getDefault().post(info);
		if (this.getIntent().getBooleanExtra("intent",false))
			goldValue("readInformation");
	}
}
