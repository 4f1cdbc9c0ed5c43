// A plain stand-in written for this project for Umeng's Weibo share callback screen. No share service
// is reached from here, so no share result ever comes back: the screen closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
