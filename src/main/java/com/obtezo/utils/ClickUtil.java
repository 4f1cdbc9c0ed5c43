/*
 * Throttles clicks by comparing the current time with one static last-click time shared by all
 * callers.
 */
package com.obtezo.utils;

public class ClickUtil {

    private static long lastClickTime ;
    
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(300);
    }
    
    public static boolean isFastDoubleClick(long intervalMillis) {
    	long currentTime = System.currentTimeMillis();
    	long timeInterval = currentTime - lastClickTime;
        // A zero or negative gap counts as not fast.
        if (0 < timeInterval && timeInterval < intervalMillis) {
            lastClickTime = currentTime;
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
