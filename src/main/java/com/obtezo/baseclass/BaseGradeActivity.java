/*
 * BaseActivity subclass that asks the server for the user's grade when it is started with the
 * BINDDEVICE extra set to true and a user is logged in. The listener keeps the returned
 * GradeValue, and its finish callback sends the result code to gradeValueHandler. On code 100 the
 * handler copies the new level, value and name into Commons.USERASSET and opens LevelDialog when
 * the level went up. onDestroy closes the dialog and cancels any request still running.
 */
package com.obtezo.baseclass;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.GradeValue;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.view.LevelDialog;
import com.lidroid.xutils.http.HttpHandler;

public class BaseGradeActivity extends BaseActivity {

	/**
	 * Used both as the intent extra key and as the rule argument sent to gradeValue.
	 */
	public static final String BINDDEVICE = "bindDevice";
	private HttpManager hm = HttpManager.getInstance();
	private GradeValue gradeValue;

	/**
	 * Kept so onDestroy can cancel a request that is still running.
	 */
	private HttpHandler gradeValueHttpHandler;
	Handler gradeValueHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				if (msg.what == 100) {
					if (null != gradeValue) {

						if (null != gradeValue.gradeNum) {
							if (gradeValue.gradeNum > Commons.USERASSET.gradeNum) {
								Commons.USERASSET.gradeNum = gradeValue.gradeNum;
								LevelDialog.createDialog(BaseGradeActivity.this);
							}
							Commons.USERASSET.gradeNum = gradeValue.gradeNum;
						}
						// Only non-null or non-empty fields overwrite the stored asset.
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
		if (getIntent().getBooleanExtra(BINDDEVICE, false)) {
			if (null == Commons.USER) {
				return;
			}
			gradeValueHttpHandler = hm.gradeValue(new HttpListener<BaseBean<GradeValue>>() {

				// Defaults to 0, so if success throws before assigning it, finish sends 0 and the
				// handler ignores it.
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
					// Marks failure so the handler skips the update.
					result = -101;
				}

				@Override
				public void finish() {
					gradeValueHandler.sendEmptyMessage(result);
				}
			}, Commons.USER.getUserId(), BINDDEVICE);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		LevelDialog.dismissDialog();
		if (null != gradeValueHttpHandler) {
			// Cancelling stops a late response from reaching a destroyed activity; nulling
			// prevents a second cancel.
			gradeValueHttpHandler.cancel();
			gradeValueHttpHandler = null;
		}
	}

}
