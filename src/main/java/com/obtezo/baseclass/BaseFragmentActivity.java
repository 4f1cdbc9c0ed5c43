/*
 * Base class for FragmentActivity screens. It records each instance in the ActivityManager
 * singleton on create and removes it on destroy. It also removes the window title and locks the
 * screen to portrait. It gives subclasses a replacing toast, three progress dialogs, title-bar
 * setup, keyboard hiding, class-based startActivity helpers and the same gold-reward flow as
 * BaseFragment. In that flow, goldValue's listener stores the asset and marks the task, and its
 * finish callback sends the result code to goldValueHandler.
 */
package com.obtezo.baseclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.obtezo.activity.R;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.UserAsset;
import com.obtezo.utils.ActivityManager;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.ToastGradeUtil;
import com.obtezo.view.CustomProgressDialog;

public class BaseFragmentActivity extends FragmentActivity implements OnClickListener {
	private HttpManager hm = HttpManager.getInstance();

	private Toast toast;
	private ProgressDialog myProgressDialog;
	private ProgressDialog myProgressDialogCancelble;
	// 返回键
	private View title_img;// 左边部分
	private TextView title_text;// 标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Added before super.onCreate and removed in onDestroy, so the manager holds the activity
		// for its whole created lifetime.
		ActivityManager.getInstance().addActivity(this);
		L.i(this.getClass().getName() + "----------------onCreate");
		// requestWindowFeature must run before any content is set, so it comes before
		// super.onCreate and before the subclass calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	}

	@SuppressWarnings("unchecked")
	public <T> T findMyViewById(int resId) {
		return (T) findViewById(resId);
	}

	/**
	 * 初始化navigation bar公共部分
	 */
	protected void initTitle(String title) {
		// Needs a layout that contains title_img and title_text and has already been set;
		// otherwise findViewById returns null and setText throws.
		title_img = findViewById(R.id.title_img);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(title);
		title_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before finish so it does not stay open over the previous
				// screen, and then the exit animation runs.
				hideKeyboard();
				finish();
				AnimationUtil.finishAnimation(BaseFragmentActivity.this);
			}
		});
	}

	private CustomProgressDialog mProgressDialog;

	public void startProgressDialog() {
		// Created lazily; stopProgressDialog nulls it, so each start after a stop builds a new
		// dialog.
		if (mProgressDialog == null) {
			mProgressDialog = CustomProgressDialog.createDialog(this);

		}

		mProgressDialog.show();
	}

	public void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 金币获取前后值
	 */
	Handler goldValueHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				if (100 == msg.what) {
					if (null != Commons.USERASSET && Commons.USERASSET.addValue.floatValue() != 0) {
						// Uses the application context, so the toast does not depend on this
						// activity still being on screen.
						ToastGradeUtil.showGold(BaseFragmentActivity.this.getApplicationContext(), Commons.USERASSET.addValue + "");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * 执行任务返回值
	 * 
	 * @param ruleType
	 */
	protected void goldValue(final String ruleType) {
		if (null == Commons.USER) {
			return;
		}
		hm.goldValue(new HttpListener<BaseBean<UserAsset>>() {
			// Starts at -101 so that, when error runs instead of success, finish sends a code the
			// handler ignores.
			private int result = -101;

			@Override
			public void success(BaseBean<UserAsset> responseInfo) {
				if (null != responseInfo) {
					result = responseInfo.result;
					if (responseInfo.result == 100) {
						if (null != responseInfo.data) {
							Commons.USERASSET = responseInfo.data;
							if (null != Commons.GOLDTASKS) {
								for (int i = 0; i < Commons.GOLDTASKS.size(); i++) {
									// Marks only the first task with a matching ruleType as "1".
									if (ruleType.equals(Commons.GOLDTASKS.get(i).ruleType)) {
										Commons.GOLDTASKS.get(i).isFinish = "1";
										break;
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void finish() {
				goldValueHandler.sendEmptyMessage(result);
			}

			@Override
			public void error(Exception exception, String meg) {
			}
		}, Commons.USER.getUserId(), ruleType);
	}

	@Override
	protected void onStart() {
		super.onStart();
		L.i(this.getClass().getName() + "----------------onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.i(this.getClass().getName() + "----------------onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		L.i(this.getClass().getName() + "----------------onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		L.i(this.getClass().getName() + "----------------onStop");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		L.i(this.getClass().getName() + "----------------onRestart");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().delActivity(this);
		L.i(this.getClass().getName() + "----------------onDestroy");
	}

	/**
	 * 一般提示
	 * 
	 * @param msg
	 */
	protected void showToast(String msg) {
		toast.cancel();
		toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 长提示
	 * 
	 * @param msg
	 */
	protected void showLongToast(String msg) {
		toast.cancel();
		toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * 未取消的对话框
	 */
	protected void showProgressDialog() {
		if (myProgressDialog == null) {
			myProgressDialog = new ProgressDialog(this, 3);
			myProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			myProgressDialog.setMessage("加载中...");
			// 为ProgressDialog添加一个圆形表示加载中
			myProgressDialog.setIndeterminate(true);
			// Back and outside taps cannot close this dialog; only dismissProgressDialog does.
			myProgressDialog.setCancelable(false);
		}
		myProgressDialog.show();
	}

	/**
	 * 关闭未取消的对话框
	 */
	protected void dismissProgressDialog() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			// Nulling the dialog means the next showProgressDialog builds a fresh one with the
			// default message, so a text set by setProgressDialogTitle lasts only until this
			// dismiss.
			myProgressDialog = null;
		}
	}

	/**
	 * 设置信息
	 * 
	 * @param msg
	 */
	protected void setProgressDialogTitle(String msg) {
		// Changes only a dialog that exists now, so call it after showProgressDialog; before that
		// it does nothing.
		if (myProgressDialog != null)
			myProgressDialog.setMessage(msg);
	}

	protected void showProgressDialogCancelble() {
		if (myProgressDialogCancelble == null) {
			myProgressDialogCancelble = new ProgressDialog(this, 3);
			myProgressDialogCancelble.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			myProgressDialogCancelble.setMessage("加载中...");
			// 为ProgressDialog添加一个圆形表示加载中
			myProgressDialogCancelble.setIndeterminate(true);
			myProgressDialogCancelble.setCancelable(true);
		}
		myProgressDialogCancelble.show();
	}

	protected void dismissProgressDialogCancelble() {
		if (myProgressDialogCancelble != null) {
			myProgressDialogCancelble.dismiss();
			// Like dismissProgressDialog, this forces a new dialog on the next show.
			myProgressDialogCancelble = null;
		}
	}

	/**
	 * 隐藏键盘
	 */
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			// A null current focus throws here; the exception is swallowed, so nothing happens.
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * 打开Activity
	 * 
	 * @param mClass
	 */
	protected void startActivity(Class mClass) {
		startActivity(mClass, null);
	}

	/**
	 * 打开Activity
	 * 
	 * @param mClass
	 * @param bundle
	 */
	protected void startActivity(Class mClass, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, mClass);
		// A null bundle leaves the intent without extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		this.startActivity(intent);
	}

	/**
	 * 打开Activity并需要返回
	 * 
	 * @param mClass
	 * @param requestCode
	 */
	protected void startActivityForResult(Class mClass, int requestCode) {
		startActivityForResult(mClass, null, requestCode);
	}

	/**
	 * 打开Activity并需要返回
	 * 
	 * @param mClass
	 * @param bundle
	 * @param requestCode
	 */
	protected void startActivityForResult(Class mClass, Bundle bundle, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, mClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// The result comes back to onActivityResult with this same requestCode.
		this.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {

	}
}
