package com.obtezo.view;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Sizes of the screen. */
public class DisplayUtil {

    /** The width of the activity's window in pixels. */
    public static int getWindowWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
