/*
 * Drives a control screen for one device with six switch buttons, a water temperature readout and
 * a heating setpoint picker. Taps write a command and the device MAC into the static maps held by
 * MainTabActivity and send them over its shared socket on worker threads. The device's reply
 * arrives as a BackInfoModelSixXunDuo through onEventMainThread, which redraws every switch and
 * clears the busy state. A 4-second CountDownTimer is started with each request and cancelled by
 * any reply; if it runs out, the flags are reset and a retry toast is shown. When the device is
 * offline, a tap sends a Login over a new socket instead of the command.
 */
package com.obtezo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtezo.activity.MainTabActivity;
import com.obtezo.activity.R;
import com.obtezo.activity.TimeSettingThree;
import com.obtezo.activity.WebViewBrandActivity;
import com.obtezo.basebean.ErrorSendTimeSetting;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.tcp.BackInfoModelSixXunDuo;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SelectorImageView;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.WheelView;
import com.squareup.picasso.Picasso;

import java.net.Socket;

public class SixControlFragmentXunDuo extends BaseFragment {

    private View v;
    private ImageView iv_left;
    private TextView tv_left, tv_watertemp;
    private SelectorImageView iv_1, iv_2, iv_3, iv_4, iv_5, iv_6;
    private ProgressBar mypro;
    private SPUtil sp;
    private CountDownTimer TcpTimer;
    private String mac;
    /**
     * rl_center_clickble blocks repeat taps on the six switches while a request is pending.
     * rl_setting_clickble blocks the schedule screen while the timer runs. Both are set true again
     * on reply, on timeout and on a Boolean event.
     */
    private boolean rl_center_clickble=true,rl_setting_clickble=true;
    private boolean isWorkModel=false;
    /**
     * Last status received. It stays null until the first reply and is passed as-is to the
     * schedule screen.
     */
    private BackInfoModelSixXunDuo backQueryObjSixXunDuo;
    private Dialog waterTempDialog;
    /**
     * Set when a setpoint is submitted, so that the next status reply closes the picker dialog.
     */
    private Boolean isWaterDialog=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");
            v = inflater.inflate(R.layout.six_control_xunduo_fragment,null);

            // initView calls init once it has assigned sp, which init reads.
            initView();
            initListener();
        return v;
    }

    private void init() {

        try {
            // Looks up the stored list position. Any exception, such as an index out of range,
            // falls through to device 0.
            mac = Commons.DEVICE.get(sp.getInt("position", 0)).getMacAddress();
            Commons.DevicePosition=sp.getInt("position", 0);
        } catch (Exception e1) {
            try {
                mac = Commons.DEVICE.get(0).getMacAddress();
                // Rewrites the stored position to 0 so that later reads of "position" agree with
                // the fallback. If the device list is empty as well, the error is swallowed and
                // mac stays null.
                sp.putInt("position",0);
                Commons.DevicePosition=0;
            } catch (Exception e) {

            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is cancelled first so its onFinish cannot touch views that are being torn
        // down.
        stopTimer();

        if (MainTabActivity.socket != null) {

            try {
                MainTabActivity.socket.close();
            } catch (Exception e) {

            }
            // Closing and clearing the shared socket makes the next LoginDevice open a new
            // connection.
            MainTabActivity.socket=null;
        }
    }

    /**
     * Applies a status reply on the main thread. It hides both progress indicators, cancels the
     * timeout and re-enables all controls before redrawing.
     */
    public void onEventMainThread(BackInfoModelSixXunDuo backQueryObjSixXunDuo){

        dismissProgressDialog();
        mypro.setVisibility(View.GONE);
        this.backQueryObjSixXunDuo=backQueryObjSixXunDuo;
        resetIVFlag();
        stopTimer();
        rl_setting_clickble = true;
        byte onoff1 = backQueryObjSixXunDuo.getOnoff1();
        byte onoff2 = backQueryObjSixXunDuo.getOnoff2();
        byte onoff3 = backQueryObjSixXunDuo.getOnoff3();
        byte onoff4 = backQueryObjSixXunDuo.getOnoff4();
        byte onoff5 = backQueryObjSixXunDuo.getOnoff5();
        byte heatStatus = backQueryObjSixXunDuo.getHeatStatus();


        // The displayed temperature is the reported value divided by 10.
        tv_watertemp.setText(backQueryObjSixXunDuo.getWendu() / 10 + "");

        if(isWaterDialog){
            if(waterTempDialog!=null){
                waterTempDialog.dismiss();
            }
            isWaterDialog=false;
        }
        // Byte.toString(x).equals("1") is true only when the byte is exactly 1. Any other value,
        // 0, 2 or negative, shows the switch as off.
        if(Byte.toString(onoff1).equals( "1")){
            iv_1.toggle(true);
        }else{
            iv_1.toggle(false);
        }
        if(Byte.toString(onoff2).equals( "1")){
            iv_2.toggle(true);
        }else{
            iv_2.toggle(false);
        }
        if(Byte.toString(onoff3).equals( "1")){
            iv_3.toggle(true);
        }else{
            iv_3.toggle(false);
        }
        if(Byte.toString(onoff4).equals( "1")){
            iv_4.toggle(true);
        }else{
            iv_4.toggle(false);
        }
        if(Byte.toString(onoff5).equals( "1")){
            iv_5.toggle(true);
        }else{
            iv_5.toggle(false);
        }
        // The sixth button shows the heating status, not a plain switch.
        if(Byte.toString(heatStatus).equals( "1")){
            iv_6.toggle(true);
        }else{
            iv_6.toggle(false);
        }
    }
    /**
     * Handles a send error by showing an offline toast. Flags, the timer and the progress
     * indicators are left unchanged.
     */
    public void onEventMainThread(ErrorSendTimeSetting errorSendTimeSetting){
        ToastUtil.show(getActivity(), "设备已离线");
    }
    private void resetIVFlag() {
        rl_center_clickble=true;
        rl_setting_clickble = true;
    }
    //打开
    private void OnDevice(final int timer_number) {
        new Thread() {

            @Override
            public void run() {
                super.run();
                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "1");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread send_thread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map,
                        MainTabActivity.spmap);
                new Thread(send_thread).start();
            }
        }.start();
    }

    // 关闭
    private void OFFDevice(final int timer_number) {
        new Thread() {

            @Override
            public void run() {
                super.run();
                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "0");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread send_thread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map,
                        MainTabActivity.spmap);
                new Thread(send_thread).start();
            }

        }.start();
    }
    /**
     * Sends the chosen setpoint under map key 6 with command "HotWaterTemp". Unlike the switch
     * commands it uses the two-argument TcpSendThread without spmap.
     */
    private void setHotWater(final String hot_water_temp) {
        new Thread() {

            @Override
            public void run() {
                super.run();
                MainTabActivity.map.put(1000, "HotWaterTemp");
                MainTabActivity.map.put(6, hot_water_temp);
                MainTabActivity.map.put(1001, mac);
                TcpSendThread send_thread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(send_thread).start();
            }
        }.start();
    }
    /**
     * Runs for 4000 ms in total, with a 600 ms tick that does nothing. The timer is created once
     * and restarted on each call, so only one countdown is ever active.
     */
    private void startTimer() {
        rl_setting_clickble=false;
        if (TcpTimer == null) {
            TcpTimer = new CountDownTimer(4000, 600) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Runs only if no reply cancelled the timer within 4 seconds. It clears the
                    // pending state so the user can tap again.
                    resetIVFlag();
                    isWaterDialog=false;
                    mypro.setVisibility(View.GONE);
                    dismissProgressDialog();
                    ToastUtil.showSpecial(getActivity(), "请重试");
                }
            };
        }
        TcpTimer.start();
    }

    private void stopTimer() {
        if (TcpTimer != null) {
            TcpTimer.cancel();
        }
    }
    /**
     * Opens the shared socket only if none exists and starts the receiver before the sender, so
     * the reply to "Login" has a reader. Any exception is swallowed, and the visible progress bar
     * then clears only through the timer or a reply.
     */
    private void LoginDevice() {
        mypro.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    if (MainTabActivity.socket == null) {
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);

                    }
                    MainTabActivity.map.put(1000, "Login");
                    MainTabActivity.map.put(1001, mac);
                    TcpReceiveThread receiver_thread = new TcpReceiveThread(MainTabActivity.socket);
                    new Thread(receiver_thread).start();
                    TcpSendThread send_thread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                    new Thread(send_thread).start();
                } catch (Exception e) {

                }
            }
        }.start();

    }

    /**
     * A Boolean event is treated as the end of a pending request whatever its value. It does the
     * same cleanup as a timeout but without a toast.
     */
    public void onEventMainThread(Boolean aBoolean){

        stopTimer();
        resetIVFlag();
        isWaterDialog=false;
        mypro.setVisibility(View.GONE);
        dismissProgressDialog();
    }

    private void initView() {

        sp = SPUtil.getInstance(getActivity());
        init();
        mypro = (ProgressBar) v.findViewById(R.id.mypro);
        iv_1 = (SelectorImageView) v.findViewById(R.id.iv_1);
        iv_2 = (SelectorImageView) v.findViewById(R.id.iv_2);
        iv_3 = (SelectorImageView) v.findViewById(R.id.iv_3);
        iv_4 = (SelectorImageView) v.findViewById(R.id.iv_4);
        iv_5 = (SelectorImageView) v.findViewById(R.id.iv_5);
        iv_6 = (SelectorImageView) v.findViewById(R.id.iv_6);
        iv_left = (ImageView) v.findViewById(R.id.iv_left);
        tv_left = (TextView) v.findViewById(R.id.tv_left);
        tv_watertemp=(TextView)v.findViewById(R.id.tv_watertemp);
        try {
            // Only the exact string "1" enables work mode. A null, empty or other value, or a
            // failed lookup, leaves it false.
            if (!TextUtils.isEmpty(Commons.DEVICE.get(Commons.DevicePosition).getIsWorkModel())) {
                if("1".equals(Commons.DEVICE.get(Commons.DevicePosition).getIsWorkModel())){
                    isWorkModel=true;
                }else{
                    isWorkModel=false;
                }
            }else{
                isWorkModel=false;
            }
        } catch (Exception e) {}
        try {
            // Brand logo and name come from the vendor entry of the selected device. With no
            // vendor entry, the default views stay as they are.
            if (Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList() != null) {


                // The logo URL is Store_URL plus the vendor's logo path. Picasso falls back to the
                // default logo drawable if the load fails.
                Picasso.with(getActivity()).load(HttpManager.Store_URL + Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getLogo()).error(R.drawable.obtezo_logo_default).into(iv_left);
                tv_left.setText(Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandName());
                L.i("厂家Logo=" + HttpManager.Store_URL + Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getLogo());

            }
        } catch (Exception e) {
        }
    }

    private void initListener() {
        // The fragment itself handles all clicks, through the onClick switch below.
        iv_1.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        iv_3.setOnClickListener(this);
        iv_4.setOnClickListener(this);
        iv_5.setOnClickListener(this);
        iv_6.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        v.findViewById(R.id.iv_right).setOnClickListener(this);
        v.findViewById(R.id.tv_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right:
            case R.id.iv_right://定时
                // The schedule screen opens only when no timed request is running and the device
                // is online.
                if(rl_setting_clickble) {
                    if (MainTabActivity.DeviceOnLine) {
                        intent.putExtra("mac", mac);
                        // This may pass null if no status reply has arrived yet.
                        intent.putExtra("backQueryObjXunDuo", backQueryObjSixXunDuo);
                        intent.setClass(getActivity(), TimeSettingThree.class);
                        startActivity(intent);
                        AnimationUtil.startAnimation(getActivity());
                    } else {
                        ToastUtil.show(getActivity(), "设备已离线");
                    }
                }
                break;
            case R.id.iv_left:
            case R.id.tv_left:
                // Defaults are used when the vendor lookup throws.
                String url = HttpManager.Vender_URL;
                String title = "示例品牌";
                try {
                    url = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandIntroduce();
                    title = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandName();
                } catch (Exception e) {
                    url = HttpManager.Vender_URL;
                    title = "示例品牌";
                }

                // Any URL that is null or has no "http" in it is replaced by Vender_URL, for
                // example an empty introduction field.
                url = url != null && url.contains("http") ? url : HttpManager.Vender_URL;
                intent.putExtra("webUrl", url);
                intent.putExtra("webviewtitle", title);
                intent.setClass(getActivity(), WebViewBrandActivity.class);
                startActivity(intent);
                AnimationUtil.startAnimation(getActivity());
                break;

            case R.id.iv_1:
                // Switches 1 to 4 share this pattern: lock taps, show progress, start the timeout,
                // then send. A checked button sends off and an unchecked one sends on. Offline,
                // Login is sent instead and the switch is not changed.
                if(rl_center_clickble){
                    mypro.setVisibility(View.VISIBLE);
                    rl_center_clickble=false;
                    startTimer();
                    if (MainTabActivity.DeviceOnLine) {
                        if(!iv_1.isChecked()){
                            OnDevice(1);
                        }else{
                            OFFDevice(1);
                        }
                    } else {
                        LoginDevice();
                    }
                }
                break;
            case R.id.iv_2:
                if(rl_center_clickble){
                    mypro.setVisibility(View.VISIBLE);
                    rl_center_clickble=false;
                    startTimer();
                    if (MainTabActivity.DeviceOnLine) {
                        if(!iv_2.isChecked()){
                            OnDevice(2);
                        }else{
                            OFFDevice(2);
                        }
                    } else {
                        LoginDevice();
                    }
                }
                break;
            case R.id.iv_3:
                if(rl_center_clickble){
                    mypro.setVisibility(View.VISIBLE);
                    rl_center_clickble=false;
                    startTimer();
                    if (MainTabActivity.DeviceOnLine) {
                        if(!iv_3.isChecked()){
                            OnDevice(3);
                        }else{
                            OFFDevice(3);
                        }
                    } else {
                        LoginDevice();
                    }

                }
                break;
            case R.id.iv_4:
                if(rl_center_clickble){
                    mypro.setVisibility(View.VISIBLE);
                    rl_center_clickble=false;
                    startTimer();
                    if (MainTabActivity.DeviceOnLine) {
                        if(!iv_4.isChecked()){
                            OnDevice(4);
                        }else{
                            OFFDevice(4);
                        }
                    } else {
                        LoginDevice();
                    }
                }
                break;
            case R.id.iv_5:
                // Turning switch 5 on sends at once. Turning it off first asks for confirmation,
                // so the timer and progress bar start only after the user confirms.
                if(rl_center_clickble) {
                    rl_center_clickble = false;
                    if (MainTabActivity.DeviceOnLine) {
                        if(!iv_5.isChecked()){
                            mypro.setVisibility(View.VISIBLE);
                            startTimer();
                            OnDevice(5);
                        }else{
                            showOffWaterDialog(5);
                        }
                    } else {
                        startTimer();
                        LoginDevice();
                    }
                }
                break;
            case R.id.iv_6:
                // Online, this opens the setpoint picker and sends nothing yet. Offline, it times
                // the Login like the other switches.
                if(rl_center_clickble) {
                    rl_center_clickble = false;
                    if (MainTabActivity.DeviceOnLine) {
                        showHeatWenduDialog();
                    } else {
                        startTimer();
                        LoginDevice();
                    }
                }
                break;
        }
    }

    private void showHeatWenduDialog() {
        // Unlocks the switches at once, because the dialog may be cancelled without any request
        // being sent.
        rl_center_clickble=true;
        // The wheel entries are "5" to "50" in steps of 1, so index i holds i+5. For example,
        // index 15 is "20".
        final String[] temps = new String[46];
        int m=0;
        for(int i=0;i<46;i++){
            temps[i]=(i+5)+"";
        }
        waterTempDialog=new Dialog(getActivity(),R.style.HOLOMyDialogs);
        waterTempDialog.setCancelable(true);
        Window window = waterTempDialog.getWindow();
        window.setContentView(R.layout.sethotwatertemp_dialog);

        final WheelView wv_water =(WheelView)window.findViewById(R.id.wv_water);
        Button bt_submit=(Button)window.findViewById(R.id.bt_submit);
        wv_water.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), temps));
        waterTempDialog.show();

        if(backQueryObjSixXunDuo!=null) {
            // The current setpoint (reported value divided by 10) is converted to a string and
            // matched against the wheel entries.
            String HotWendu = backQueryObjSixXunDuo.getHeatWendu() / 10 + "";
            m=0;
            for(int i=0;i<46;i++){
                if(HotWendu.equals(temps[i])){
                    m=i;
                    break;
                }
            }
            // m stays 0 both when the match is at index 0 and when nothing matched. Only a real
            // "5" keeps index 0; any unmatched value defaults to index 15 ("20").
            if(m==0){
                if("5".equals(HotWendu)){
                    wv_water.setCurrentItem(m);
                }else{
                    wv_water.setCurrentItem(15);
                }
            }else{
                wv_water.setCurrentItem(m);
            }
        }else{
            wv_water.setCurrentItem(15);
        }

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog stays open after submit. It is closed by the next status reply,
                // through isWaterDialog, or left open on timeout.
                isWaterDialog = true;
                showProgressDialog();
                startTimer();
                // Sends the text shown at the selected index. For example, index 30 sends "35".
                setHotWater(temps[wv_water.getCurrentItem()]);
            }
        });

    }
    private  void showOffWaterDialog(final int num){

        // Switches stay unlocked while the dialog is showing, so cancelling needs no cleanup.
        rl_center_clickble=true;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setCancelable(true);
        builder.setMessage("确认关闭水泵");
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int cancelPicker) {
                    }
                });
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Confirming locks the switches again and starts the timeout before the
                        // off command, the same order as the direct switch path.
                        rl_center_clickble=false;
                        dialog.dismiss();
                        startTimer();
                        mypro.setVisibility(View.VISIBLE);
                        OFFDevice(num);
                    }
                });
        builder.show();
    }
}
