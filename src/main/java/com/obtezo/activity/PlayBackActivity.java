/*
 * Plays back one recorded camera file over the P2P library in a landscape P2PView. onCreate reads
 * the RecordFile from the intent, resolves the camera id and the encoded password, sets up the
 * view, registers mReceiver for P2P broadcasts and then requests the playback connection.
 * mReceiver finishes the setup as callbacks arrive: on accept it stores the stream type and scale
 * and starts audio and playing, and on ready it tells the view to start. onDestroy unregisters the
 * receiver and ends the P2P session.
 */
package com.obtezo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obtezo.basebean.RecordFile;
import com.obtezo.geewe.Camera;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.SPUtil;
import com.p2p.core.BasePlayBackActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;

public class PlayBackActivity extends BasePlayBackActivity implements View.OnClickListener {
    private Activity act;
    private Camera mCamera;
    private SPUtil sp;
    private String cameraId = "";
    private String cameraIp = "";
    private String pwd = "";
    private RecordFile recordFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplaybackactvity);
        act = this;
        Intent intent = getIntent();
        Bundle b = intent.getBundleExtra("recordFile");
        // Needs a Bundle extra named recordFile that holds the RecordFile under the key file.
        // Without it, b is null and onCreate fails.
        recordFile = (RecordFile) b.getSerializable("file");
        initTitle();
        // The calls run in this order for two reasons. play() uses cameraId and pwd set by init(),
        // and mReceiver uses pView set by initp2pView(). The receiver is also registered before
        // the connection is requested.
        init();
        initp2pView();
        regFilter();
        play();
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public int getActivityInfo_2() {
        return 33;
    }

    public void initTitle() {
        this.findViewById(R.id.title_img).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText("视频回放");
    }

    public void initp2pView() {
        pView = (P2PView) this.findViewById(R.id.pview);
        initP2PView(7, 1);
        pView.halfScreen();
    }

    @Override
    protected void onExit() {
    }

    @Override
    protected void onP2PViewSingleTap() {
    }

    @Override
    protected void onVideoPTS(long timestamp) {
    }

    @Override
    protected void onCaptureScreenResult(boolean isSuccess, int timestamp) {
    }

    @Override
    protected void onGoBack() {
    }

    @Override
    protected void onGoFront() {
    }

    private void init() {
        sp = SPUtil.getInstance(PlayBackActivity.this);
        try {
            // Commons.CAMERA and Commons.CameraPosition are shared static selection state. If the
            // stored position no longer indexes the list, the catch resets it to 0, saves it under
            // Camera_Position and reads the first camera, which still throws when the list is
            // empty.
            mCamera = Commons.CAMERA.get(Commons.CameraPosition);
            cameraId = mCamera.cameraId;
            cameraIp = mCamera.ip;
        } catch (Exception e) {
            Commons.CameraPosition = 0;
            sp.putInt("Camera_Position", Commons.CameraPosition);
            mCamera = Commons.CAMERA.get(Commons.CameraPosition);
            cameraId = mCamera.cameraId;
            cameraIp = mCamera.ip;
        }
        // P2PHandler derives pwd from the shared camera password, and this is the form that play()
        // sends.
        pwd = P2PHandler.getInstance().EntryPassword(HttpManager.Camera_psw);

    }

    @Override
    public void onBackPressed() {
        finish();
        AnimationUtil.finishAnimation(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img:
                finish();
                AnimationUtil.finishAnimation(this);
                break;
        }
    }

    //接受P2P回调
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.obtezo7.P2P_REJECT")) {
            } else if (intent.getAction().equals("com.obtezo7.P2P_ACCEPT")) {
                int[] type = intent.getIntArrayExtra("type");
                // Both values are needed, so a missing or short array makes the broadcast be
                // ignored.
                if (type == null || type.length < 2) {
                    return;
                }
                // These are static fields on P2PView, so they apply to every P2PView, not only
                // pView.
                P2PView.type = type[0];
                P2PView.scale = type[1];
                P2PHandler.getInstance().openAudioAndStartPlaying(2);
            } else if (intent.getAction().equals("com.obtezo7.P2P_READY")) {
                pView.sendStartBrod();
            }
        }
    };

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obtezo7.P2P_REJECT");
        filter.addAction("com.obtezo7.P2P_ACCEPT");
        filter.addAction("com.obtezo7.P2P_READY");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of mReceiver.
        registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public void play() {
        // Playback starts at the file's stored position, and cameraId fills both of the first two
        // argument slots.
        int startTime = recordFile.getPosition();
        String file_name = recordFile.getName();
        P2PHandler.getInstance().playbackConnect(cameraId, this.cameraId, pwd, file_name, startTime, 0, 0, 896, 896, 0, 0, 0);
    }

    @Override
    public void onDestroy() {
        // This pairs with regFilter in onCreate. Leaving the receiver registered would leak it
        // past the activity's life.
        unregisterReceiver(mReceiver);
        P2PHandler.getInstance().finish();
        super.onDestroy();
    }


}
