package com.obtezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView whose scrolling by finger can be turned off with setACTION(true): drags are then
 * ignored while taps still reach the rows (LookFishMonitorActivity does so in full screen, where
 * the video in the list header fills the screen).
 */
public class ScrollDisabledListView extends ListView {

    private boolean scrollDisabled;

    public ScrollDisabledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true: the list no longer scrolls by finger; false: it does again. */
    public void setACTION(boolean disabled) {
        this.scrollDisabled = disabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollDisabled && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
