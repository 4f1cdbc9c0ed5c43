package com.obtezo.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Draws the text it covers in one colour (a colour resource), without underline.
 */
public class TextSpan extends ClickableSpan {

    private final int color;

    public TextSpan(Context context, int colorRes) {
        this.color = context.getResources().getColor(colorRes);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
    }
}
