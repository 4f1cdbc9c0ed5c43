/*
 * Edits the logged-in user's signature: the edit box starts with Commons.USER's current signature,
 * and the confirm button sends the text, with every space removed, through HttpManager.updateUser.
 * The HTTP callbacks store the outcome in the shared result field, and finish posts it to
 * UIHandler. UIHandler hides the progress bar and, on 100, updates Commons.USER, sets result code
 * 1114 and closes. Any other code shows a message, and 301 clears the session and reopens
 * LoadingActivity.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.User;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;

public class changeSignActivity extends BaseActivity {

	private HttpManager hm = HttpManager.getInstance();

	private TextView title_text_right;
	private EditText et_et;
	private ProgressBar mypro;
	/**
	 * Set by success or error before finish posts it; UIHandler reads this field rather than the
	 * message code, and -101 marks a failed request.
	 */
	private int result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changesign_activity);
		initTitle("个性签名");
		initTitleView("确定");
		initView();
	};


	private void initView() {
		mypro = (ProgressBar) findViewById(R.id.mypro);
		et_et = (EditText) findViewById(R.id.et_et);
		et_et.setText(Commons.USER.getSignature());
		findViewById(R.id.rl_bg).setOnClickListener(this);
	}

	private void initTitleView(String title) {
		title_text_right = (TextView) findViewById(R.id.title_text_right);
		title_text_right.setText(title);
		title_text_right.setOnClickListener(this);
	}
	
	// 更新用户资料
	public void updateUser() {
		mypro.setVisibility(View.VISIBLE);
		// Only the last argument, the signature, is filled; the other three are passed as null.
		hm.updateUser(new HttpListener<BaseBean<User>>() {
			@Override
			public void success(BaseBean<User> bean) {
				result = bean.result;
			}
			@Override
			public void finish() {
				UIHandler.sendEmptyMessage(result);
			}
			@Override
			public void error(Exception e, String strInfo) {
				result = -101;
			}
		},Commons.USER.getUserId(), null, null, null, et_et.getText().toString().replaceAll(" ", ""));
	}

	Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			mypro.setVisibility(View.GONE);
			switch (result) {
			case 100:
				// Stripped the same way as the request, so "a b" is stored locally as "ab",
				// matching what was sent.
				Commons.USER.setSignature(et_et.getText().toString().replaceAll(" ", ""));
				setResult(1114);
				finish();
				AnimationUtil.finishAnimation(changeSignActivity.this);
				break;
			case 301:
				ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
				sendBroadcast(new Intent("CloseMenuBroadcast"));
				Commons.clean();
				startActivity(LoadingActivity.class);
				finish();
				break;
			case 101:
				ToastUtil.show(getApplicationContext(), "修改失败");
				break;
			case 302:
				ToastUtil.show(getApplicationContext(), "未知操作");
				break;
			case -101:// 无网络连接
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
				break;
			default:
				ToastUtil.show(getApplicationContext(), "服务器异常");
			}
		};
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_text_right:// 确定
			if (et_et.getText().toString().length() == 0||et_et.getText().toString().replaceAll(" ", "").length() == 0) {
				return;
			}
			// A signature that is unchanged after stripping sends no request and leaves the screen
			// open.
			if (et_et.getText().toString().replaceAll(" ", "").equals(Commons.USER.getSignature())) {
				return;
			}
			updateUser();
			
			break;
		case R.id.rl_bg:
			hideKeyboard();
			break;
		}
	}
}
