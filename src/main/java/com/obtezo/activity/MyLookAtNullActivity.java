/*
 * Shows the caretaking screen when no shop is bound: it sets the title, loads the lookat_empty
 * drawable into the image through Picasso, and reads the mMonitorActivity extra. Both the hardware
 * back key and the title back button finish the screen, first reopening the monitor page when that
 * extra was true.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.squareup.picasso.Picasso;

/** 我的看护（未绑定） */
public class MyLookAtNullActivity extends BaseActivity {

	private ImageView iv_iv;
	// 是否从监控页进入
	private boolean mMonitorActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylookat_null_activity);
		initTitle("我的看护");
		// Defaults to false when the extra is absent, so back then only closes this screen.
		mMonitorActivity = getIntent().getBooleanExtra("mMonitorActivity",
				false);
		iv_iv = (ImageView) findMyViewById(R.id.iv_iv);
		Picasso.with(this.getApplicationContext()).load(R.drawable.lookat_empty)
				.into(iv_iv);
	}

	/**
	 * 实体物理返回键
	 */
	@Override
	public void onBackPressed() {
		if (mMonitorActivity) {
			startActivity(MonitorActivity.class);
		}
		finish();
		AnimationUtil.finishAnimation(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
			if (mMonitorActivity) {
				startActivity(MonitorActivity.class);
			}
			finish();
			AnimationUtil.finishAnimation(this);
			break;
		}
	}


}
