/*
 * Applies slide transitions to the activity's next window change: left slides on opening, right
 * slides on closing.
 */
package com.obtezo.utils;

import android.app.Activity;

import com.obtezo.activity.R;

public class AnimationUtil {

	public static void startAnimation(Activity activity){
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//打开Activity时的动画
	}
	
	public static void finishAnimation(Activity activity){
		activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);//关闭Activity时的动画
	}
	
	public static void test(Activity activity) {
		// Passes the opening pair swapped, so each slot gets the other's animation.
		activity.overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);//打开动画的入场与出场互换
	}
}
