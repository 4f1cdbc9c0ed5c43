/*
 * Monitor-screen base class that combines the grade request of BaseGradeActivity (keyed by
 * BINDCAMERA) with the gold-reward flow of BaseFragmentActivity, on top of BaseMonitorActivity.
 * Each request's listener records the result code and the returned data, and its finish callback
 * sends the code to the matching Handler. Each Handler acts only on code 100: the grade Handler
 * updates the level, value and name in Commons.USERASSET and opens LevelDialog when the level
 * rose, and the gold Handler shows the added gold when it is nonzero. onDestroy closes the level
 * dialog and cancels any grade request still running. The monitor callbacks are left as empty
 * overrides.
 */
package com.obtezo.baseclass;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.GradeValue;
import com.obtezo.basebean.UserAsset;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastGradeUtil;
import com.obtezo.view.LevelDialog;
import com.lidroid.xutils.http.HttpHandler;
import com.p2p.core.BaseMonitorActivity;

public class BaseGradeMonitorActivity extends BaseMonitorActivity {

	private HttpManager hm = HttpManager.getInstance();

	private GradeValue gradeValue;
	private HttpHandler gradeValueHttpHandler;
	/**
	 * Used both as the intent extra key and as the rule argument for gradeValue.
	 */
	public static final String BINDCAMERA = "bindCamera";

	Handler gradeValueHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				if (msg.what == 100) {
					if (null != gradeValue) {
						if (null != gradeValue.gradeNum) {
							// A higher level opens the dialog. For example, stored level 4 and new
							// level 5 shows it, while new level 4 only reassigns it.
							if (gradeValue.gradeNum > Commons.USERASSET.gradeNum) {
								Commons.USERASSET.gradeNum = gradeValue.gradeNum;
								LevelDialog.createDialog(BaseGradeMonitorActivity.this);
							}
							Commons.USERASSET.gradeNum = gradeValue.gradeNum;
						}
						if (null != gradeValue.gradeValue) {
							Commons.USERASSET.gradeValue = gradeValue.gradeValue;
						}
						if (!TextUtils.isEmpty(gradeValue.gradeName)) {
							Commons.USERASSET.gradeName = gradeValue.gradeName;
						}
					}
				}
			} catch (Exception e) {
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the flag set, the request is made only when a user is logged in.
		if (getIntent().getBooleanExtra(BINDCAMERA, false) && null != Commons.USER) {
			gradeValueHttpHandler = hm.gradeValue(new HttpListener<BaseBean<GradeValue>>() {

				// Defaults to 0; an exception in success leaves it at 0, which the handler
				// ignores.
				private int result;

				@Override
				public void success(BaseBean<GradeValue> responseInfo) {
					try {
						result = responseInfo.result;
						if (responseInfo.result == 100) {
							gradeValue = responseInfo.data;
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void error(Exception exception, String meg) {
					// Marks failure so gradeValueHandler skips the update.
					result = -101;
				}

				@Override
				public void finish() {
					gradeValueHandler.sendEmptyMessage(result);
				}
			}, Commons.USER.getUserId(), BINDCAMERA);
		}
	}

	/**
	 * 金币获取前后值
	 */
	Handler goldValueHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				if (100 == msg.what) {
					// Shows the gold toast only for code 100 with a nonzero addValue, using the
					// application context.
					if (null != Commons.USERASSET && Commons.USERASSET.addValue.floatValue() != 0) {
						ToastGradeUtil.showGold(BaseGradeMonitorActivity.this.getApplicationContext(), Commons.USERASSET.addValue + "");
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
		// Without a logged-in user, no request is sent and no toast appears.
		if (null == Commons.USER) {
			return;
		}
		hm.goldValue(new HttpListener<BaseBean<UserAsset>>() {
			// Stays -101 on the error path, so finish sends a code the handler ignores.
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
									// Marks only the first task whose ruleType matches as
									// finished.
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
	public void onDestroy() {
		super.onDestroy();
		// Closes the level dialog opened by gradeValueHandler, then cancels any pending grade
		// request so its response is dropped.
		LevelDialog.dismissDialog();
		if (null != gradeValueHttpHandler) {
			gradeValueHttpHandler.cancel();
			gradeValueHttpHandler = null;
		}
	}

	/**
	 * These callbacks are empty here, so a subclass overrides only the ones it needs.
	 */
	@Override
	protected void turnCamera() {

	}

	@Override
	public int getActivityInfo_2() {
		// Returns 0 for every instance unless a subclass overrides it.
		return 0;
	}

	@Override
	protected void onP2PViewSingleTap() {

	}

	@Override
	protected void onP2PViewFilling() {

	}

	@Override
	protected void onGoFront() {

	}

	@Override
	protected void onGoBack() {

	}

	@Override
	protected void onExit() {

	}

	@Override
	protected void onVideoPTS(long timestamp) {

	}

	@Override
	protected void onCaptureScreenResult(boolean success, int type) {

	}

}
