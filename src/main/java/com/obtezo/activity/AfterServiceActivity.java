package com.obtezo.activity;

import android.os.Bundle;

import com.obtezo.baseclass.BaseActivity;

/**
 * 售后服务: the after-sales service of power strips and heaters (the pictures in the layout).
 */
public class AfterServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.afterservice);
        initTitle("售后服务");
    }
}
