package com.obtezo.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

/**
 * The toast for experience earned, such as "+5点经验值": white text on a blue box in the middle
 * of the screen.
 */
public class GradeTipsToast extends TipsToast {

	private GradeTipsToast(Context context, CharSequence text) {
		super(context, text, LENGTH_SHORT, Color.parseColor("#1976D2"), Color.WHITE);
		setGravity(Gravity.CENTER, 0, 0);
	}

	public static GradeTipsToast makeText(Context context, CharSequence text) {
		return new GradeTipsToast(context, text);
	}
}
