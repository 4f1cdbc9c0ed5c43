/*
 * Hotspot-connection guide screen: sets the layout and title, then loads the phone hotspot picture
 * into the background image.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obtezo.baseclass.BaseActivity;

/**
 * 配网前的指导页面-手机连接方式模块
 */
public class MobilePhoneConnectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobilephoneconnect);
        initTitle("热点连接方法");
        initView();
    }

    private void initView() {
        ImageView iv = (ImageView) findViewById(R.id.iv_bg);
        // The id is boxed to Integer so that Glide treats it as a drawable resource id.
        Glide.with(this).load(Integer.valueOf(R.drawable.phonehot)).into(iv);
    }
}
