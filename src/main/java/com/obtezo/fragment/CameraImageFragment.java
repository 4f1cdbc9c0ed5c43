/*
 * Shows the current camera's last screenshot as a thumbnail with a start button over it. The
 * thumbnail path comes from the stored "GeeWeUserId" and the cameraId at Commons.CameraPosition,
 * and it is loaded once on view creation. It is reloaded when a GeeWeReady event arrives, with
 * Picasso's cached copy invalidated first. Tapping start opens MonitorActivity for an active
 * camera; otherwise a dialog offers to scan an activation code in CaptureActivity. The start
 * button is hidden in onPause and shown again in onResume.
 */
package com.obtezo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtezo.activity.CaptureActivity;
import com.obtezo.activity.MonitorActivity;
import com.obtezo.activity.R;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.geewe.Camera;
import com.obtezo.geewe.GeeWeReady;
import com.obtezo.geewe.ImgScreenshotUtil;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.squareup.picasso.Picasso;

import java.io.File;

public class CameraImageFragment extends BaseFragment {
    private View v;
    private ImageView iv_camera, iv_camera_start;
    private RelativeLayout rl_img;
    private SPUtil sp;
    private File file;
    private CountDownTimer mTimer;
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Message text of the activation dialog shown for cameras that are not active.
     */
    private String active_str = "请扫描产品外包装上的激活码来激活摄像头。";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");
        v = inflater.inflate(R.layout.camera_image_fragment, null);
        initView();
        initListener();
        loadGeeWeImage();
        return v;
    }

    /**
     * Runs when a GeeWeReady event arrives; invalidating the file first makes Picasso read the
     * fresh screenshot instead of its cached copy. Any exception, such as a CameraPosition outside
     * Commons.CAMERA, falls back to the default drawable.
     */
    public void onEventMainThread(GeeWeReady geeWeReady) {
        try {
            File file = new File(ImgScreenshotUtil.getScreenshotImage(sp.getString("GeeWeUserId", ""), Commons.CAMERA.get(Commons.CameraPosition).cameraId));
            Picasso.with(getActivity()).invalidate(file);
            Picasso.with(getActivity()).load(file).error(R.drawable.geewe_camera_default).into(iv_camera);
        } catch (Exception e) {
            Picasso.with(getActivity()).load(R.drawable.geewe_camera_default).into(iv_camera);
        }
    }

    private void initView() {
        sp = SPUtil.getInstance(getActivity());
        iv_camera = (ImageView) v.findViewById(R.id.iv_camera);
        iv_camera_start = (ImageView) v.findViewById(R.id.iv_camera_start);
        rl_img = (RelativeLayout) v.findViewById(R.id.rl_img);
    }

    private void loadGeeWeImage() {
        try {
            // Same path as the GeeWeReady handler but without cache invalidation; a missing
            // "GeeWeUserId" gives an empty string, and a failed load shows geewe_camera_default.
            File file = new File(ImgScreenshotUtil.getScreenshotImage(sp.getString("GeeWeUserId", ""), Commons.CAMERA.get(Commons.CameraPosition).cameraId));
            Picasso.with(getActivity()).load(file).error(R.drawable.geewe_camera_default).into(iv_camera);
        } catch (Exception e) {
            Picasso.with(getActivity()).load(R.drawable.geewe_camera_default).into(iv_camera);
        }
    }

    private void initListener() {
        // iv_camera has no case in this class's switch, so only super.onClick sees its taps.
        iv_camera.setOnClickListener(this);
        iv_camera_start.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hidden while paused and restored in onResume, so the button shows only while the
        // fragment is resumed.
        iv_camera_start.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        iv_camera_start.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_camera_start:
                Camera camera;
                // If CameraPosition is out of range, it is reset to 0 and saved under
                // "Camera_Position", so later reads use the first camera.
                try {
                    camera = Commons.CAMERA.get(Commons.CameraPosition);
                } catch (Exception e) {
                    Commons.CameraPosition=0;
                    sp.putInt("Camera_Position",Commons.CameraPosition);
                    camera = Commons.CAMERA.get(Commons.CameraPosition);
                }
                // Any isActive value other than "1", null included, shows the activation dialog
                // and returns before MonitorActivity is started.
                if (!"1".equals(camera.isActive)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(true);
                    builder.setMessage(active_str);
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("前往扫描", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(getActivity(), CaptureActivity.class);
                            // The "active" extra tells CaptureActivity the scan is for activation.
                            intent.putExtra("active", true);
                            startActivity(intent);
                            AnimationUtil.startAnimation(getActivity());
                        }
                    });
                    builder.show();
                    return;
                }

                startActivity(new Intent(getActivity(), MonitorActivity.class));
                AnimationUtil.startAnimation(getActivity());
                break;
        }
    }
}
