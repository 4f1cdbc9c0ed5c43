package com.obtezo.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/**
 * The home page's pull-to-refresh and load-more frame (DeviceFragment), around its scroll view.
 */
public class MyBGARefreshLayout extends BGARefreshLayout {

    public MyBGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
