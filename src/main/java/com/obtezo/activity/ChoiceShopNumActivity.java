/*
 * Lets the user enter a shop's phone number to join its care service. Submit sends the number with
 * choiceShops. The listener's own result field carries the code from success or error to finish,
 * which hands it to UIHandler. On 100 the returned shop is stored in Commons.SHOP2 and
 * MyLookAtActivity opens with the mMonitorActivity flag passed on. Leaving by back or by the title
 * image reopens MonitorActivity when that flag is set.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.ShopsInfo;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.ClearEditText;
import com.squareup.picasso.Picasso;

public class ChoiceShopNumActivity extends BaseActivity {

	private HttpManager hm = HttpManager.getInstance();
	private ImageView iv_iv;
	private ClearEditText et_phone;
	/**
	 * Set from the Intent extra; it decides whether leaving reopens MonitorActivity and is
	 * forwarded to MyLookAtActivity.
	 */
	private boolean mMonitorActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choiceshopnum_activity);
		initTitle("看护服务");
		initView();
		initListener();
		mMonitorActivity = getIntent().getBooleanExtra("mMonitorActivity",
				false);
	}

	private void initView() {
		iv_iv = (ImageView) findMyViewById(R.id.iv_iv);
		et_phone = (ClearEditText) findMyViewById(R.id.et_phone);
		Picasso.with(this).load(R.drawable.choiceshopnum_img).into(iv_iv);
	}

	private void initListener() {
		findViewById(R.id.bt_submit).setOnClickListener(this);
		findViewById(R.id.rl_bg).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		finish();
		AnimationUtil.finishAnimation(this);
		if (mMonitorActivity) {
			startActivity(MonitorActivity.class);
		}
	}

	Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			// -101 comes from the listener's error callback. 101 and unknown codes get the same
			// retry message.
			case -101:
				ToastUtil.show(ChoiceShopNumActivity.this, "操作失败 请重试");
				break;
			case 101:
				ToastUtil.show(ChoiceShopNumActivity.this, "操作失败 请重试");
				break;
			case 212:
				ToastUtil.show(ChoiceShopNumActivity.this, "请输入正确的商户号码");
				break;
			case 100:
				Intent intent = new Intent(ChoiceShopNumActivity.this,
						MyLookAtActivity.class);
				if (mMonitorActivity) {
					intent.putExtra("mMonitorActivity", true);
				}
				startActivity(intent);
				AnimationUtil.startAnimation(ChoiceShopNumActivity.this);
				finish();
				break;
			default:
				ToastUtil.show(ChoiceShopNumActivity.this, "操作失败 请重试");
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
			finish();
			AnimationUtil.finishAnimation(ChoiceShopNumActivity.this);
			if (mMonitorActivity) {
				startActivity(MonitorActivity.class);
			}
			break;
		// 提交
		case R.id.bt_submit:
			// Input made only of spaces counts as empty, but the unstripped text is what gets
			// sent.
			if (et_phone.getText().toString().replaceAll(" ", "").length() == 0) {
				ToastUtil.show(this, "请输入手机号");
				return;
			}
			showProgressDialog();
			hm.choiceShops(new HttpListener<BaseBean<ShopsInfo>>() {
				// Per-request field that starts at 0, so it falls to the default branch if finish
				// runs without success or error.
				private int result;

				@Override
				public void success(BaseBean<ShopsInfo> basebean) {
					result = basebean.result;
					if (result == 100) {
						Commons.SHOP2 = basebean.data;
					}
				}

				@Override
				public void finish() {
					UIHandler.sendEmptyMessage(result);
				}

				@Override
				public void error(Exception error, String msg) {
					result = -101;
				}
			}, Commons.USER.getUserId(), et_phone.getText().toString());
			// 提交后同样隐藏键盘
		case R.id.rl_bg:
			// Reached both by tapping the background and by falling through from submit, so the
			// keyboard closes once the request is sent.
			hideKeyboard();
			break;
		}
	}

}
