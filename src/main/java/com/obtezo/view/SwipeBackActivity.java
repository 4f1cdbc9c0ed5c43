package com.obtezo.view;

import android.app.Activity;

/**
 * The base of BaseSwipeBackActivity: a plain activity, since the app calls no swipe method on it.
 */
public class SwipeBackActivity extends Activity {
}
