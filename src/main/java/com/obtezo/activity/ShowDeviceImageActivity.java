/*
 * Picks one manual drawable for the product whose image id the opener passed in "device_type", by
 * comparing that id with eight known view ids.
 */
package com.obtezo.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.obtezo.baseclass.BaseActivity;

/**
 * One product's manual as a picture. The extra "device_type" is the id of the product's image on
 * DeviceInstructionActivity.
 */
public class ShowDeviceImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showdeviceimage_activity);
        initTitle("产品说明书");
        ImageView iv_image = (ImageView) findViewById(R.id.iv_image);
        // A missing extra gives 0, which matches none of the ids, so the ImageView keeps whatever
        // the layout set.
        int type = getIntent().getIntExtra("device_type", 0);
        // An id not in this chain falls through the same way; a new product needs both a branch
        // here and its drawable.
        if (type == R.id.iv_no_connect) {
            iv_image.setImageResource(R.drawable.no_connect_image);
        } else if (type == R.id.iv_camera) {
            iv_image.setImageResource(R.drawable.camera_image);
        } else if (type == R.id.iv_move_camera) {
            iv_image.setImageResource(R.drawable.move_camera_image);
        } else if (type == R.id.iv_sw10) {
            iv_image.setImageResource(R.drawable.sw10_image);
        } else if (type == R.id.iv_sw1sw6) {
            iv_image.setImageResource(R.drawable.sw1sw6_image);
        } else if (type == R.id.iv_sw7) {
            iv_image.setImageResource(R.drawable.sw7_image);
        } else if (type == R.id.iv_cw2) {
            iv_image.setImageResource(R.drawable.cw2_image);
        } else if (type == R.id.iv_wy01) {
            iv_image.setImageResource(R.drawable.wy01_image);
        }
    }
}
