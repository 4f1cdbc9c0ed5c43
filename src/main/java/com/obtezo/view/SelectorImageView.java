package com.obtezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obtezo.activity.R;

/**
 * An image that is a two-state switch: it shows its default drawable (android:src) while off and
 * its selector drawable (app:selector_src) while on; app:checked gives the first state. toggle(b)
 * sets the state and the image that goes with it.
 */
public class SelectorImageView extends ImageView {

    private boolean mChecked;
    private Drawable mDefaultDrawable;
    private Drawable mSelectorDrawable;

    public SelectorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDefaultDrawable = getDrawable();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectorImageView);
            mSelectorDrawable = a.getDrawable(R.styleable.SelectorImageView_selector_src);
            mChecked = a.getBoolean(R.styleable.SelectorImageView_checked, false);
            a.recycle();
        }
        showState();
    }

    public boolean isChecked() {
        return mChecked;
    }

    /** Sets the state and shows its drawable. */
    public void toggle(boolean checked) {
        mChecked = checked;
        showState();
    }

    public void setDefaultDrawable(Drawable drawable) {
        mDefaultDrawable = drawable;
        showState();
    }

    public void setSelectorDrawable(Drawable drawable) {
        mSelectorDrawable = drawable;
        showState();
    }

    private void showState() {
        Drawable d = mChecked ? mSelectorDrawable : mDefaultDrawable;
        if (d != null && d != getDrawable()) {
            super.setImageDrawable(d);
        }
    }
}
