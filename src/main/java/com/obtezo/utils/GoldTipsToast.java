package com.obtezo.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

/**
 * The toast for gold earned, such as "+5金币": dark text on an amber box in the middle of the
 * screen.
 */
public class GoldTipsToast extends TipsToast {

	private GoldTipsToast(Context context, CharSequence text) {
		super(context, text, LENGTH_SHORT, Color.parseColor("#FFC107"), Color.parseColor("#333333"));
		setGravity(Gravity.CENTER, 0, 0);
	}

	public static GoldTipsToast makeText(Context context, CharSequence text) {
		return new GoldTipsToast(context, text);
	}
}
