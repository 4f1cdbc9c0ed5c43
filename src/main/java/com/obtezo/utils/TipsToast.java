/*
 * Builds a toast whose whole view is one TextView with a rounded GradientDrawable behind it, sized
 * from the screen density. makeText supplies the dark translucent background and the white text,
 * and setText writes straight to that same TextView.
 */
package com.obtezo.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with the app's own text view: light text on a dark rounded box.
 */
public class TipsToast extends Toast {

	private final TextView textView;

	protected TipsToast(Context context, CharSequence text, int duration, int background, int textColor) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(background);
		shape.setCornerRadius(8 * density);
		// Sizes are given in dp and turned into pixels. At density 2, the 16/10 dp padding becomes
		// 32/20 px and the 8 dp corner radius becomes 16 px.
		int padH = (int) (16 * density), padV = (int) (10 * density);
		textView = new TextView(context);
		textView.setBackground(shape);
		textView.setPadding(padH, padV, padH, padV);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(textColor);
		// The one-argument setTextSize takes scaled pixels (sp).
		textView.setTextSize(15);
		textView.setText(text);
		setView(textView);
		setDuration(duration);
	}

	public static TipsToast makeText(Context context, CharSequence text, int duration) {
		return new TipsToast(context, text, duration, Color.parseColor("#DD333333"), Color.WHITE);
	}

	/** Toast's own setText works only on toasts made by Toast.makeText. */
	@Override
	public void setText(CharSequence s) {
		textView.setText(s);
	}
}
