/*
 * Shows the hotspot connection tutorial: sets the title and uses Glide to load the hotsport
 * drawable into the tutorial image view.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obtezo.R;
import com.obtezo.baseclass.BaseActivity;

public class DeviceConnectTutorialActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connect_tutorial);
        initTitle("obtezo7热点连接");

        ImageView iv_tutorial = (ImageView)findMyViewById(R.id.iv_tutorial);
        Glide.with(this).load(R.drawable.hotsport).into(iv_tutorial);

    }
}
