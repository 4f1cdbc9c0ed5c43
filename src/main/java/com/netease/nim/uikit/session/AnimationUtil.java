/*
 * Applies fixed slide animation pairs to an activity switch; each method must be called right
 * after startActivity or finish to affect that transition.
 */
package com.netease.nim.uikit.session;

import android.app.Activity;

import com.netease.nim.uikit.R;

public class AnimationUtil {

	public static void startAnimation(Activity context) {
		context.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	public static void finishAnimation(Activity context) {
		context.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	/**
	 * Uses the push-left resources with enter and exit swapped.
	 */
	public static void test(Activity context) {
		context.overridePendingTransition(R.anim.push_left_out,
				R.anim.push_left_in);
	}
}
