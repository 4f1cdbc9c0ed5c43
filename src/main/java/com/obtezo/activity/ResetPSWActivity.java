/*
 * Lets the user set a new password for the phone number passed in the launching Intent's
 * "phonenum" extra. onClick checks the number and both fields locally, shows a progress dialog and
 * calls HttpManager.resetPassword. The listener keeps the server's result code in
 * getSecurityCodeResult and, in finish, posts it to codeHandler, which closes the dialog and shows
 * a toast for that code.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.User;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;

/**
 * 重置密码
 */
public class ResetPSWActivity extends BaseActivity {
	private EditText et_psw;
	private EditText et_confirmpsw;
	private HttpManager hm = HttpManager.getInstance();
	/**
	 * Stays empty until init reads the extra; an empty value makes any submit show a toast and
	 * close the screen.
	 */
	private String phonenum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpsw_activity);
		initTitle("重置密码");
		initView();
		initListener();
		init();
	}

	private void init() {
		phonenum = getIntent().getExtras().getString("phonenum");

	}

	private void initView() {
		et_psw = (EditText) findViewById(R.id.et_psw);
		et_confirmpsw = (EditText) findViewById(R.id.et_confirmpsw);

	}

	private void initListener() {
		findViewById(R.id.bt_submit).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_submit:
			if (TextUtils.isEmpty(phonenum)) {
				ToastUtil.show(getApplicationContext(), "请重试");
				finish();
				AnimationUtil.finishAnimation(this);
				return;
			}
			// Spaces are stripped only for this emptiness test; the length tests below count them,
			// so "12 345" passes as six characters.
			if (et_psw.getText().toString().replaceAll(" ", "").length() == 0) {
				ToastUtil.show(getApplicationContext(), "请输入新密码");
				return;
			}
			if (et_psw.getText().toString().length() < 6) {
				ToastUtil.show(getApplicationContext(), "密码长度不能小于六位");
				return;
			}
			if (et_confirmpsw.getText().toString().length() == 0) {
				ToastUtil.show(getApplicationContext(), "请重复新密码");
				return;
			}
			if (et_confirmpsw.getText().toString().length() < 6) {
				ToastUtil.show(getApplicationContext(), "密码长度不能小于六位");
				return;
			}
			if (!et_psw.getText().toString()
					.equals(et_confirmpsw.getText().toString())) {
				ToastUtil.show(getApplicationContext(), "两次密码输入不一致");
				return;
			}
			showProgressDialog();
			// The confirmation text is sent, which equals et_psw here because any mismatch
			// returned above.
			hm.resetPassword(new HttpListener<BaseBean<User>>() {
				@Override
				public void success(BaseBean<User> t) {
					getSecurityCodeResult = t.result;
				}

				@Override
				public void finish() {
					// Posts whatever getSecurityCodeResult holds when finish runs, so success or
					// error must have set it first.
					codeHandler.sendEmptyMessage(getSecurityCodeResult);
				}

				@Override
				public void error(Exception e, String strMsg) {
					// -101 is a local marker for a failed request, not a server code.
					getSecurityCodeResult = -101;
				}
			}, phonenum, et_confirmpsw.getText().toString());

			break;

		}
	}

	private int getSecurityCodeResult;

	Handler codeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			// msg.what carries the result: 100 success (screen closes), 101 failure, 202 unknown
			// user, -101 network error, anything else a generic server error.
			switch (msg.what) {
			case 100:
				ToastUtil.show(getApplicationContext(), "重置密码成功");
				finish();
				break;
			case 101:
				ToastUtil.show(getApplicationContext(), "重置失败");
				break;
			case 202:
				ToastUtil.show(getApplicationContext(), "用户不存在");
				break;
			case -101:
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
				break;
			default:
				ToastUtil.show(getApplicationContext(), "服务器异常");
				break;
			}
		}

	};
}
