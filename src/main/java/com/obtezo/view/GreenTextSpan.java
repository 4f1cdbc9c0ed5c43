package com.obtezo.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obtezo.activity.R;

/**
 * Shows a link-like part of a prompt ("前往绑定", a Wi-Fi name) in green without underline. The tap
 * itself is handled by the TextView's own click listener.
 */
public class GreenTextSpan extends ClickableSpan {

    private final String text;
    private final Context context;

    public GreenTextSpan(String text, Context context) {
        this.text = text;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ContextCompat.getColor(context, R.color.login_green));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
    }
}
