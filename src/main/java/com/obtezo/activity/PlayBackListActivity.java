/*
 * Asks a camera for its list of recorded files and handles the answer through broadcasts. onCreate
 * takes the camera id from the intent and registers the receiver. It then sends a password check
 * and a record-file query that runs from the epoch to a fixed end date. The receiver hides the
 * progress bar and then shows the no-SD-card or no-video panel, logs the unique file names, turns
 * result codes into toasts, or passes P2P accept and reject events to P2PHandler. Leaving by back
 * or by the title button opens MonitorActivity.
 */
package com.obtezo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PlayBackListActivity extends BaseActivity {

    private String cameraId = "";
    private SPUtil sp;
    private ProgressBar mypro;
    private RelativeLayout rl_noSDCard;
    private RelativeLayout rl_noVideo;
    private ArrayList<String> nameList = new ArrayList<>();
    public static int currentFile = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playbacklist_activity);
        initView();
        initListener();
        initTitle("回放");
        // init must run before getAllRecordFiles so that cameraId is set. regFilter must also run
        // first so the reply broadcasts find a registered receiver.
        init();
        regFilter();

        getAllRecordFiles();
    }


    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void getAllRecordFiles() {
        //校验密码
        P2PHandler.getInstance().checkPassword(cameraId, HttpManager.Camera_psw, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Date(0) is the epoch, so the range starts at the earliest possible time, and the end
        // date is parsed in the device's default time zone. If parsing throws, the query is never
        // sent and the progress bar stays visible.
        java.util.Date startDate = new java.util.Date(0);
        try {
            java.util.Date endDate = sdf.parse("2035-12-30 23:59");
            P2PHandler.getInstance().getRecordFiles(cameraId, HttpManager.Camera_psw, startDate, endDate, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //接收多个广播
    BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Runs for every action in the filter, including screen-off. Screen-off has no branch
            // below, so all it does is hide the progress bar.
            mypro.setVisibility(View.GONE);
            if (intent.getAction().equals("com.obtezo7.RET_GET_PLAYBACK_FILES")) {
                // A missing option1 yields -1 and skips the status check. The value 0x52 shows the
                // no-SD-card panel and stops here.
                byte statu = intent.getByteExtra("option1", (byte) -1);
                if (statu != -1) {
                    if (statu == 0x52) { //SD卡不可用
                        rl_noSDCard.setVisibility(View.VISIBLE);
                        rl_noVideo.setVisibility(View.GONE);
                        return;
                    }
                }

                rl_noSDCard.setVisibility(View.GONE);
                // The recordList extra must be present, because the loop below reads the array
                // with no null check.
                String[] addsddress = (String[]) intent.getCharSequenceArrayExtra("recordList");
                // The list is rebuilt on each reply and keeps first occurrences in their order, so
                // a, b, a becomes a, b.
                nameList.clear();
                for (String name : addsddress) {
                    if (!nameList.contains(name)) {
                        nameList.add(name);
                    }
                }


                if (nameList.size() == 0) {
                    L.d("nameList.size = 0");
                    // rl_noVideo is made visible here but is hidden again only by the SD-card
                    // branch, so it stays visible if a later reply has files.
                    rl_noVideo.setVisibility(View.VISIBLE);
                } else {
                    for (String name : nameList) {
                        L.d("nameList=" + name);
                    }
                }

            } else if (intent.getAction().equals("com.obtezo7.ACK_RET_GET_PLAYBACK_FILES")) {
                int result = intent.getIntExtra("result", -1);
                // Only 9999, 9998 and 9996 produce a toast. Any other result, including the -1
                // default, is silent.
                if (result == 9999) {
                    ToastUtil.show(getApplicationContext(), "密码错误");
                } else if (result == 9998) {
                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                } else if (result == 9996) {
                    ToastUtil.show(getApplicationContext(), "权限不足");
                }
            } else if (intent.getAction().equals("com.obtezo7.P2P_ACCEPT")) {
                int[] type = intent.getIntArrayExtra("type");
                if (type == null || type.length < 2) {
                    return;
                }
                P2PView.type = type[0];
                P2PView.scale = type[1];
                P2PHandler.getInstance().openAudioAndStartPlaying(2);
            } else if (intent.getAction().equals("com.obtezo7.P2P_READY")) {
            } else if (intent.getAction().equals("com.obtezo7.P2P_REJECT")) {
                // A reject event is passed straight on to P2PHandler.reject.
                P2PHandler.getInstance().reject();
            }
        }
    };


    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obtezo7.ACK_RET_GET_PLAYBACK_FILES");
        filter.addAction("com.obtezo7.RET_GET_PLAYBACK_FILES");
        filter.addAction("com.obtezo7.P2P_ACCEPT");
        filter.addAction("com.obtezo7.P2P_READY");
        filter.addAction("com.obtezo7.P2P_REJECT");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // RECEIVER_NOT_EXPORTED limits the receiver to the app's own broadcasts plus system ones
        // such as ACTION_SCREEN_OFF.
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void initView() {
        mypro = findMyViewById(R.id.mypro);
        rl_noSDCard = findMyViewById(R.id.rl_noSDCard);
        rl_noVideo = findMyViewById(R.id.rl_noVideo);
    }

    private void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img:
                finish();
                AnimationUtil.finishAnimation(this);
                // MonitorActivity is opened after this activity finishes, and onBackPressed does
                // the same.
                startActivity(MonitorActivity.class);
                break;
        }
    }

    private void init() {
        sp = SPUtil.getInstance(getApplicationContext());
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, in which case cameraId becomes
        // null instead of keeping its empty default.
        cameraId = intent.getStringExtra("cameraId");
    }


    @Override
    public void onBackPressed() {
        finish();
        AnimationUtil.finishAnimation(this);
        startActivity(MonitorActivity.class);
    }
}
