package com.obtezo.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.obtezo.activity.R;

/**
 * Shows a piece of text in pale green, to mark it out (the free certification fee).
 */
public class PaleGreenTextSpan extends CharacterStyle {

	private final int color;

	/** text: the piece of text the span is set on. */
	public PaleGreenTextSpan(String text, Context context) {
		this.color = context.getResources().getColor(R.color.pale_green);
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setColor(color);
	}
}
