package com.obtezo.adapter;

import android.content.Context;
import android.view.View;

import com.obtezo.activity.R;
import com.obtezo.geewe.Camera;

import java.util.List;

/**
 * The cameras on the home page (DeviceFragment) and in LookFishMineActivity: icon and name, in
 * the same row layout as the devices.
 */
public class CameraFragmentAdapter extends DeviceRowAdapter<Camera> {

    public CameraFragmentAdapter(Context context, List<Camera> list) {
        super(context, list);
    }

    @Override
    protected void bind(ViewHolder holder, Camera camera) {
        holder.iv_icon.setImageResource(R.drawable.camera_1);
        holder.tv_name.setText(camera.showName);
        holder.tv_store.setVisibility(View.GONE);
    }
}
