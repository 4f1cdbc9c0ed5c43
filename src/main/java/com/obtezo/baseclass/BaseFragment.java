/*
 * Base class for fragments that gives subclasses a shared toast, two spinner dialogs (one the user
 * cannot cancel, one the user can), keyboard hiding, lifecycle logging and a gold-reward request.
 * The fragment registers with the default EventBus in onCreate and unregisters in onDetach, so it
 * receives events only between those two calls. goldValue sends a request through the HttpManager
 * singleton. On a result of 100 the listener stores the returned asset in Commons.USERASSET and
 * marks the matching task done. Its finish callback then passes the result code to
 * goldValueHandler, which shows the gold toast only for code 100 with a nonzero addValue.
 */
package com.obtezo.baseclass;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.ChangeWater;
import com.obtezo.basebean.UserAsset;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.ToastGradeUtil;

import de.greenrobot.event.EventBus;

public class BaseFragment extends Fragment implements OnClickListener {
	private HttpManager hm = HttpManager.getInstance();
	/**
	 * Created in onCreate, so showToast and showLongToast must not run before onCreate, because
	 * both first cancel this instance.
	 */
	private Toast toast;
	private ProgressDialog myProgressDialog;
	private ProgressDialog myProgressDialogCancelble;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty placeholder, so the first showToast call has a toast to cancel.
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		// The empty onEventMainThread below gives the class a subscriber method that EventBus can
		// register; the matching unregister is in onDetach.
		EventBus.getDefault().register(this);
		L.i(this.getClass().getName() + "----------------onCreate");
	}

	/**
	 * 一般提示
	 * 
	 * @param msg
	 */
	protected void showToast(String msg) {
		// Cancelling first makes a new message replace the one on screen instead of waiting behind
		// it.
		toast.cancel();
		toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 长提示
	 * 
	 * @param msg
	 */
	protected void showLongToast(String msg) {
		toast.cancel();
		toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * 未取消的对话框
	 */
	protected void showProgressDialog() {
		// Built once and reused; dismissProgressDialog does not null it here, so later calls show
		// the same dialog again.
		if (myProgressDialog == null) {
			myProgressDialog = new ProgressDialog(getActivity(), 3);
			myProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			myProgressDialog.setMessage("加载中...");
			// 为ProgressDialog添加一个圆形表示加载中
			myProgressDialog.setIndeterminate(true);
			// Back and outside taps cannot close it; only dismissProgressDialog does.
			myProgressDialog.setCancelable(false);
		}
		myProgressDialog.show();
	}

	/**
	 * 关闭未取消的对话框
	 */
	protected void dismissProgressDialog() {
		if (myProgressDialog != null)
			myProgressDialog.dismiss();
	}

	/**
	 * 隐藏键盘
	 */
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			// getCurrentFocus can be null when no view has focus; the exception is swallowed, so
			// the method then does nothing.
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	protected void showProgressDialogCancelble() {
		if (myProgressDialogCancelble == null) {
			myProgressDialogCancelble = new ProgressDialog(getActivity(), 3);
			myProgressDialogCancelble.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			myProgressDialogCancelble.setMessage("加载中...");
			// 为ProgressDialog添加一个圆形表示加载中
			myProgressDialogCancelble.setIndeterminate(true);
			// This dialog can be closed with the back key, unlike the one from showProgressDialog.
			myProgressDialogCancelble.setCancelable(true);
		}
		myProgressDialogCancelble.show();
	}

	protected void dismissProgressDialogCancelble() {
		if (myProgressDialogCancelble != null)
			myProgressDialogCancelble.dismiss();
	}

	@Override
	public void onAttach(Activity activity) {
		L.i(this.getClass().getName() + "----------------onAttach");
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		L.i(this.getClass().getName() + "----------------onCreateView");
		// The default Fragment implementation returns no view, so a subclass must override this to
		// show a layout.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		L.i(this.getClass().getName() + "----------------onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		L.i(this.getClass().getName() + "----------------onStart");
		super.onStart();
	}

	@Override
	public void onResume() {
		L.i(this.getClass().getName() + "----------------onResume");
		super.onResume();
	}
	
	@Override
	public void onPause() {
		L.i(this.getClass().getName() + "----------------onPause");
		super.onPause();
	}
	
	@Override
	public void onStop() {
		L.i(this.getClass().getName() + "----------------onStop");
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		L.i(this.getClass().getName() + "----------------onDestroyView");
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		L.i(this.getClass().getName() + "----------------onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		L.i(this.getClass().getName() + "----------------onDetach");
		// Unregistering here, not in onDestroy, keeps events arriving until the fragment is
		// detached.
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	/**
	 * Runs on the main thread for each ChangeWater post while registered; empty here so subclasses
	 * can override it.
	 */
	public void onEventMainThread(ChangeWater event) {
		
	}

	
	/**
	 * 金币获取前后值
	 */
	Handler goldValueHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				// msg.what carries the result code from goldValue's listener. For example, 100
				// with addValue 5 shows "5", while 100 with addValue 0, or any other code, shows
				// nothing.
				if (100 == msg.what) {
					if (null != Commons.USERASSET && Commons.USERASSET.addValue.floatValue() != 0) {
						ToastGradeUtil.showGold(getActivity(), Commons.USERASSET.addValue + "");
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
		// With no logged-in user, no request is made and the handler gets no message.
		if (null == Commons.USER) {
			return;
		}
		hm.goldValue(new HttpListener<BaseBean<UserAsset>>() {
			// Stays -101 when success never runs (the error path), so finish then sends a code the
			// handler ignores.
			private int result = -101;

			@Override
			public void success(BaseBean<UserAsset> responseInfo) {
				if (null != responseInfo) {
					// Any returned code is recorded, but only 100 with non-null data changes the
					// shared state.
					result = responseInfo.result;
					if (responseInfo.result == 100) {
						if (null != responseInfo.data) {
							Commons.USERASSET = responseInfo.data;
							if (null != Commons.GOLDTASKS) {
								for (int i = 0; i < Commons.GOLDTASKS.size(); i++) {
									// Only the first task whose ruleType matches is marked "1";
									// later duplicates are left as they were.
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
				// Sends whatever code success recorded, or -101 if none was recorded.
				goldValueHandler.sendEmptyMessage(result);
			}

			@Override
			public void error(Exception exception, String meg) {
			}
		}, Commons.USER.getUserId(), ruleType);
	}

	@Override
	public void onClick(View v) {
	}
}
