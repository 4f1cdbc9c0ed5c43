/*
 * Shows the product instruction page, a set of image views. Most of them open
 * ShowDeviceImageActivity when tapped. The clicked view's resource id travels as the "device_type"
 * extra, so the next screen picks its content by that id.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obtezo.R;
import com.obtezo.baseclass.BaseActivity;

public class DeviceInstructionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_instruction_layout);
        initTitle("产品说明书");

        initView();
    }

    private void initView() {
        // Some views come from findViewById and some from BaseActivity's findMyViewById; each one
        // given a listener below has a case in onClick.
        ImageView iv_no_connect = (ImageView) findViewById(R.id.iv_no_connect);
        ImageView iv_camera = (ImageView) findViewById(R.id.iv_camera);
        ImageView iv_move_camera = (ImageView) findMyViewById(R.id.iv_move_camera);


        ImageView iv_sw7 = (ImageView) findViewById(R.id.iv_sw7);
        ImageView iv_sw10 = (ImageView) findViewById(R.id.iv_sw10);
        ImageView iv_cw2 = (ImageView) findViewById(R.id.iv_cw2);
        ImageView iv_sw1sw6 = (ImageView) findViewById(R.id.iv_sw1sw6);
        ImageView iv_wy_01 = (ImageView) findViewById(R.id.iv_wy01);
        ImageView iv_song_nuo = (ImageView) findMyViewById(R.id.iv_song_nuo);

        iv_no_connect.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        iv_move_camera.setOnClickListener(this);

        iv_cw2.setOnClickListener(this);
        iv_sw1sw6.setOnClickListener(this);
        iv_sw7.setOnClickListener(this);
        iv_sw10.setOnClickListener(this);
        iv_wy_01.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_no_connect:
            case R.id.iv_camera:
            case R.id.iv_move_camera:
            case R.id.iv_sw10:
            case R.id.iv_sw1sw6:
            case R.id.iv_sw7:
            case R.id.iv_cw2:
            case R.id.iv_wy01:
                // One branch serves every listed image; it does not finish this activity, so going
                // back returns here.
                Intent intent = new Intent(this, ShowDeviceImageActivity.class);
                intent.putExtra("device_type", v.getId());
                startActivity(intent);
                break;
            default:
                break;
        }

    }

}
