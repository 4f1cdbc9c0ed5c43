package com.obtezo.view;

import android.content.Context;

import com.obtezo.activity.R;

/**
 * Shows a link-like part of a prompt ("前往绑定", a Wi-Fi name) in green without underline. The tap
 * itself is handled by the TextView's own click listener.
 */
public class GreenTextSpan extends TextSpan {

    public GreenTextSpan(String text, Context context) {
        super(context, R.color.login_green);
    }
}
