/*
 * Shows short tips through one shared TipsToast, which is built on the first call and reused after
 * that.
 */
package com.netease.nim.uikit.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private ToastUtil() {
	}

	private static Toast mToast = null;
	private static TipsToast tipToast=null;
	private static final int DURATION = Toast.LENGTH_SHORT;
	/** 显示提示，多次调用时复用同一个提示并替换文字
	 * @param context
	 * @param text
	 */
	public static void show(Context context, CharSequence text) {
		showToast(context, text, false);
	}

	public static void showToast(Context context, CharSequence message,
								 boolean isShowIco) {
		// Only the first call's context builds the toast; later calls just replace the text on it,
		// so repeated tips show in a single toast.
		if(tipToast==null){
			tipToast=TipsToast.makeText(context, message, DURATION);
		}else{
			tipToast.setText(message);
		}
		tipToast. show();
	}
}
