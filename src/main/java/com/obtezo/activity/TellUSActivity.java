/*
 * Collects a feedback message and submits it through HttpManager together with the signed-in
 * user's id, then acts on the server's result code. The HTTP listener stores the code in the
 * shared field result, and its finish callback posts that code to UIHandler, which dismisses the
 * progress dialog and shows a toast. On success or on an authentication failure it also closes the
 * screen. Leaving by the back key or the title image asks for confirmation when the box holds
 * anything besides spaces.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.User;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;

public class TellUSActivity extends BaseActivity {

	private EditText et_tellus;
	private TextView tv_num;
	private HttpManager hm = HttpManager.getInstance();
	private int result;
	/**
	 * Runs on the main thread. msg.what is the raw result code: 100 success, 101 failure, 301 auth
	 * failure, 302 unknown operation, -101 network error, and any other value (including the
	 * initial 0) a server error.
	 */
	Handler UIHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 100:
				ToastUtil.show(getApplicationContext(), "反馈成功");
				sendBroadcast(new Intent("CloseMenuBroadcast"));
				finish();
				AnimationUtil.finishAnimation(TellUSActivity.this);
				break;
			case 101:
				ToastUtil.show(getApplicationContext(), "请求失败");
				break;
			// Clears the shared Commons state and restarts from LoadingActivity so the user signs
			// in again.
			case 301:
				ToastUtil.show(getApplicationContext(),"请求验证失败 请重新登陆");
				sendBroadcast(new Intent("CloseMenuBroadcast"));
				Commons.clean();
				startActivity(LoadingActivity.class);
				finish();
				break;
			case 302:
				ToastUtil.show(getApplicationContext(), "未知操作");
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
	/**
	 * 重写Activity的onCreate方法，添加自定义的逻辑方法
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tellus_activity);
		initTitle("我有话说");
		initView();// 初始化控件
		initListener();//初始化监听器
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		et_tellus = (EditText) findViewById(R.id.et_tellus);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_num.setText("联系我们 - "+HttpManager.Company_PhoneNum);
	}
	/**
	 * 初始化监听器
	 */
	private void initListener() {
		findViewById(R.id.bt_login).setOnClickListener(this);
		findViewById(R.id.rl_bg).setOnClickListener(this);
	}
	/**
	 * 添加控件的点击监听事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img://退出当前页
			hideKeyboard();
			// Only spaces are stripped, so a message of just "   " counts as empty and the screen
			// closes without a prompt.
			if (et_tellus.getText().toString().replaceAll(" ", "").length() > 0) {
				exitDialog();
			}else {
				finish();
				AnimationUtil.finishAnimation(this);
			}
			break;
		case R.id.rl_bg://隐藏输入法
			hideKeyboard();
			break;
		case R.id.bt_login:
			// The second test covers the first: for example, "  " becomes "" after stripping, so
			// the toast is shown and nothing is sent.
			if(et_tellus.getText().toString().length() == 0 || et_tellus.getText().toString().replaceAll(" ", "").length() == 0 ){
				ToastUtil.show(getApplicationContext(), "请输入反馈内容");
				return;
			}
        	hideKeyboard();
        	questionsFeedback();
			break;
		default:
			break;
		}
	}
	/**
	 * 重写返回按钮
	 */
	public void onBackPressed() {
		if (et_tellus.getText().toString().replaceAll(" ", "").length() > 0) {
			exitDialog();
		}else {
			super.onBackPressed();
		}
	}
	/**
	 * 退出提示框
	 */
	private void exitDialog() {
		AlertDialog.Builder builder= new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(true);
		builder.setMessage("您填写的内容尚未提交，是否退出？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
				AnimationUtil.finishAnimation(TellUSActivity.this);
			}
		});
		builder.show();
	}
	
	 /**
	  * The progress dialog shown here is dismissed only by UIHandler, so it stays up until the
	  * listener's finish callback posts a message.
	  */
	 private void questionsFeedback(){
   	  showProgressDialog();
   	 try {
			hm.questionsFeedback(new HttpListener<BaseBean<User>>() {
			 @Override
			 	public void success(BaseBean<User> t) {
					// result is a field and is not reset, so finish sends the latest code stored
					// by success or error; if neither has run yet, it sends 0.
					result = t.result;
			 	} 
			 	@Override
			 	public void finish() {
			 		 UIHandler.sendEmptyMessage(result);
			 	}
			 	@Override
			 	public void error(Exception e,String msg) {
			 		result = -101;
			 	}
			 }, Commons.USER.getUserId(),et_tellus.getText().toString().replaceAll(" ", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
