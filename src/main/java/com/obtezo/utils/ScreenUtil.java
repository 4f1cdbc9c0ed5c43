/*
 * Shares one screen width value through a public mutable static field.
 */
package com.obtezo.utils;

public class ScreenUtil {
    public static int SCREENWIDTH;//屏幕宽

    public ScreenUtil() {
    }
}
