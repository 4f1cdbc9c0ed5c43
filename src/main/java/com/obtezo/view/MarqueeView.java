package com.obtezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obtezo.activity.R;

import java.util.List;

/**
 * A one-line ticker: shows the given lines one after another, each sliding up in turn.
 */
public class MarqueeView extends ViewFlipper {

    private static final int INTERVAL = 3000;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(context, R.anim.anim_marquee_in);
        setOutAnimation(context, R.anim.anim_marquee_out);
    }

    /** Shows these lines in turn; a single line stays still. */
    public void startWithList(List<? extends CharSequence> lines) {
        stopFlipping();
        removeAllViews();
        if (lines == null) {
            return;
        }
        for (CharSequence line : lines) {
            TextView text = new TextView(getContext());
            text.setText(line);
            text.setSingleLine(true);
            text.setTextSize(13);
            text.setTextColor(0xFF333333);
            text.setGravity(Gravity.CENTER_VERTICAL);
            addView(text);
        }
        if (lines.size() > 1) {
            startFlipping();
        }
    }
}
