package com.obtezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose background is one solid colour, set with setSolid.
 */
public class SuperTextView extends TextView {

	public SuperTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSolid(int color) {
		setBackgroundColor(color);
	}
}
