package com.obtezo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel picker under the name that DateUtil uses: the selected index is the current row of the
 * wheel.
 */
public class WheelView extends com.obtezo.wheelview.view.WheelView {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSeletedIndex() {
        return getCurrentItem();
    }
}
