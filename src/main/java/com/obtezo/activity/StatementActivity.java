/*
 * Shows a fixed statement page: only inflates its layout and sets the title, with no data or
 * listeners.
 */
package com.obtezo.activity;

import android.os.Bundle;

import com.obtezo.baseclass.BaseActivity;

/**
 * 声明页面
 */

public class StatementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statement_activity);
        initTitle("声明");
    }
}
