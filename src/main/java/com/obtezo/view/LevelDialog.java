package com.obtezo.view;

import android.app.AlertDialog;
import android.content.Context;

import com.obtezo.utils.Commons;

/**
 * Tells the user of a new level, Commons.USERASSET.gradeNum (and its name). One dialog at a time:
 * dismissDialog closes it when the screen that showed it goes away.
 */
public class LevelDialog {

	private static AlertDialog dialog;

	private LevelDialog() {
	}

	public static void createDialog(Context context) {
		dismissDialog();
		String name = Commons.USERASSET.gradeName == null ? "" : " " + Commons.USERASSET.gradeName;
		dialog = new AlertDialog.Builder(context)
				.setTitle("恭喜升级")
				.setMessage("您已升级到 LV" + Commons.USERASSET.gradeNum + name)
				.setPositiveButton("确定", null)
				.show();
	}

	public static void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
