/*
 * Lets the user pick a start and end time for the currently selected camera, asks for that
 * camera's recorded files over P2P and lists them. One shared CustomDatePicker fills whichever
 * time field was tapped, and the timecheck flag tells its callback which field that is. Search
 * sends the request, starts a 3.5-second timeout timer and shows a progress dialog. The reply
 * arrives as a RecordFiles event on the main thread, which cancels the timer and fills the list.
 * The activity registers on EventBus in init and unregisters in onDestroy, so replies only reach
 * it while it is alive.
 */
package com.obtezo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtezo.adapter.PlayBackAdapter;
import com.obtezo.basebean.RecordFiles;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.geewe.Camera;
import com.obtezo.timecheck.CustomDatePicker;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.p2p.core.P2PHandler;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class VideoPlayBackActivity extends BaseActivity {

    private TextView tv_starttime, tv_endtime;
    private ListView lv_paly;
    private CustomDatePicker customDatePicker;
    /**
     * True when the intent's "mMonitorActivity" extra asks to return to MonitorActivity on
     * leaving.
     */
    private boolean mMonitorActivity = false;
    private CountDownTimer TcpTimer;
    /**
     * Picks the field for the next picker result: true for start, false for end. Each field's
     * click listener sets it just before the picker opens.
     */
    private boolean timecheck = true;
    /**
     * Current time in sdf1 format, captured once in DatePicker. It is the picker's upper bound and
     * the default shown when a field is empty.
     */
    private String now;
    private SimpleDateFormat sdf1, sdf2;
    private String cameraId = "";
    private String cameraIp = "";
    private Camera mCamera;
    private String pwd = "";
    private Activity act;
    private SPUtil sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplayback);
        act = this;
        initTitle("视频回放");
        init();
        DatePicker();
        // Uses sdf1 and now, so it must run after DatePicker.
        inittime();
    }

    private void inittime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Start defaults to one hour before now, and Calendar rolls the day back when needed, so
        // at 00:30 the start shows 23:30 of the previous day. The end shows now.
        calendar.add(Calendar.HOUR_OF_DAY, -1);
        tv_starttime.setText(sdf1.format(calendar.getTime()));
        tv_endtime.setText(now);
    }

    private void DatePicker() {
        sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        sdf2 = new SimpleDateFormat("yyyy-MM-dd_HH:mm", Locale.CHINA);
        now = sdf1.format(new Date());
        // The picker range runs from the fixed lower bound up to now. The callback writes the
        // chosen text, in the same yyyy-MM-dd HH:mm form that sdf1 parses, into the field chosen
        // by timecheck.
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if (timecheck) {
                    tv_starttime.setText(time);
                } else {
                    tv_endtime.setText(time);
                }
                Log.d("yyyyy", time);
            }
        }, "1990-01-01 00:00", now);
        customDatePicker.showSpecificTime(true);
        customDatePicker.setIsLoop(false);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void init() {
        sp = SPUtil.getInstance(this);
        EventBus.getDefault().register(this);
        tv_starttime = (TextView) findViewById(R.id.tv_starttime);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        lv_paly = (ListView) findViewById(R.id.lv_paly);
        tv_starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timecheck = true;
                // Opens the picker at the field's current value, or at now when the field is
                // blank.
                if (TextUtils.isEmpty(tv_starttime.getText().toString().trim())) {
                    customDatePicker.show(now);
                } else {
                    customDatePicker.show(tv_starttime.getText().toString());
                }
            }
        });
        tv_endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timecheck = false;
                if (TextUtils.isEmpty(tv_endtime.getText().toString().trim())) {
                    customDatePicker.show(now);
                } else {
                    customDatePicker.show(tv_endtime.getText().toString());
                }
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-blank; otherwise the tap does nothing.
                if (TextUtils.isEmpty(tv_endtime.getText().toString().trim()) || TextUtils.isEmpty(tv_starttime.getText().toString().trim())) {
                    return;
                }
                try {
                    // Start must be strictly earlier than end, so equal times fall to the toast
                    // branch. Text that doesn't match sdf1 throws ParseException, which is only
                    // printed, so no request goes out.
                    if (sdf1.parse(tv_starttime.getText().toString()).getTime() < sdf1.parse(tv_endtime.getText().toString()).getTime()) {
                        sdf1.parse(tv_starttime.getText().toString());
                        sdf1.parse(tv_endtime.getText().toString());
                        // The request uses the camera id and the password derived in init. The
                        // reply is delivered later as a RecordFiles event handled by
                        // onEventMainThread.
                        P2PHandler.getInstance().getRecordFiles(cameraId, pwd, sdf1.parse(tv_starttime.getText().toString()), sdf1.parse(tv_endtime.getText().toString()), 0);
                        // If no reply comes within 3.5 s, the timer closes the dialog and shows a
                        // network toast.
                        startTimer();
                        showProgressDialog();
                    } else {
                        ToastUtil.show(act,"结束时间不能小于开始时间");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        mMonitorActivity = getIntent().getBooleanExtra("mMonitorActivity", false);
        try {
            // Picks the camera at the shared position. If that lookup throws, the position is
            // reset to 0, saved under "Camera_Position", and the first camera is used. The retry
            // is outside the try, so a failure there leaves onCreate with the exception.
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
        // Password for the record request, derived from the shared camera password.
        pwd = P2PHandler.getInstance().EntryPassword(HttpManager.Camera_psw);
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from the monitor, reopens the monitor before finishing. The
        // title-bar button in onClick follows the same path.
        if (mMonitorActivity) {
            startActivity(MonitorActivity.class);
        }
        finish();
        AnimationUtil.finishAnimation(this);
    }

    public void onEventMainThread(RecordFiles recordFiles) {
        dismissProgressDialog();
        stopTimer();
        // Only this pair of option values counts as success and is shown through a new
        // PlayBackAdapter; any other reply shows a failure toast.
        if (recordFiles.getOption0() == 1 && recordFiles.getOption1() == 0) {
            PlayBackAdapter adapter = new PlayBackAdapter(recordFiles,act);
            lv_paly.setAdapter(adapter);
        } else {
            ToastUtil.show(act, "获取失败");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img:
                if (mMonitorActivity) {
                    startActivity(MonitorActivity.class);
                }
                finish();
                AnimationUtil.finishAnimation(this);
                break;
            default:
                break;
        }
    }

    /**
     * The timer is built once and reused, and start() restarts the 3500 ms countdown; its 600 ms
     * ticks do nothing. stopTimer cancels it when a reply arrives, so the timeout toast does not
     * follow a result.
     */
    private void startTimer() {
        if (TcpTimer == null) {
            TcpTimer = new CountDownTimer(3500, 600) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    dismissProgressDialog();
                    ToastUtil.show(act, "请检查设备网络连接后重试");
                }
            };
        }
        TcpTimer.start();
    }
    private void stopTimer() {
        if (TcpTimer != null) TcpTimer.cancel();
    }

}
