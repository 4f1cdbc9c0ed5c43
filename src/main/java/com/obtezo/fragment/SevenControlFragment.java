/*
 * Shows eight on/off buttons for the selected device and sends their commands over a TCP socket
 * shared through static fields of MainTabActivity. An accepted click locks further clicks and
 * starts a 4-second timer. If the device is offline only a login is sent; otherwise an on or off
 * command is sent, or, for the eighth button, a water temperature dialog opens. A
 * BackInfoModelEight reply redraws all eight buttons and unlocks the screen, while the timer's
 * expiry or a connection event unlocks it without a redraw. Each command is built by writing keys
 * into shared static maps and then handing them, with the socket, to a new send thread.
 */
package com.obtezo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obtezo.activity.MainTabActivity;
import com.obtezo.activity.R;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.tcp.BackInfoModelEight;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SelectorImageView;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.WheelView;

import java.net.Socket;

public class SevenControlFragment extends BaseFragment {

    private View rootView;
    /**
     * iv_1 to iv_7 mirror switch states 1 to 7 from the reply and iv_8 mirrors the heat status;
     * their checked state changes only when a reply arrives, never directly on click.
     */
    private SelectorImageView iv_1,iv_2,iv_3,iv_4,iv_5,iv_6,iv_7,iv_8;
    /**
     * Single gate for pending commands: cleared by each accepted click and set back by resetIVFlag
     * on a reply, timeout or connection event, when the temperature dialog opens, and in
     * onDestroyView.
     */
    private boolean rl_center_clickble=true;//开关是否允许点击

    /**
     * One loading label per button; only the clicked button's label is made visible, but the timer
     * writes the animated text into all eight.
     */
    private TextView  tv_ld_1,tv_ld_2,tv_ld_3,tv_ld_4,tv_ld_5,tv_ld_6,tv_ld_7,tv_ld_8;
    /**
     * Created lazily on first use and then reused for every later command.
     */
    private CountDownTimer TcpTimer;
    private Dialog waterTempDialog;

    /**
     * MAC of the selected device, sent under key 1001 with every command; stays null if init finds
     * no device.
     */
    private String mac;

    /**
     * Set when a temperature is submitted so the next reply closes the dialog; cleared by a reply,
     * a timeout or a connection event.
     */
    private Boolean isWaterDialog=false;

    /**
     * Latest reply, kept so the temperature dialog can preselect the current heat setting.
     */
    private BackInfoModelEight backQueryObjSeven;
    private SPUtil sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");
        rootView=inflater.inflate(R.layout.seven_control_fragment, null);
        initView();
        initListener();

        init();
        return rootView;
    }
    /**
     * Resolves the MAC from the stored device position, which defaults to 0. An invalid index or
     * any other failure falls back to device 0 and saves position 0; if that also fails, mac and
     * the position keep their previous values.
     */
    private void init(){
        sp = SPUtil.getInstance(getActivity());
        try{
            mac = Commons.DEVICE.get(sp.getInt("position" ,0)).getMacAddress();
            Commons.DevicePosition=sp.getInt("position" ,0);
        }catch (Exception e){
            try{
                mac = Commons.DEVICE.get(0).getMacAddress();
                sp.putInt("position", 0);
                Commons.DevicePosition=0;
            }catch (Exception e1){
            }
        }
    }
    /**
     * Cancels the timer so onFinish cannot run against views that are gone, and closes and clears
     * the shared socket so the next login opens a new connection.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTimer();
        rl_center_clickble=true;
        if(MainTabActivity.socket != null){
            try {
                MainTabActivity.socket.close();
            } catch (Exception e) {}
            MainTabActivity.socket=null;
        }
    }

    // 接收查询指令的结果
    public void onEventMainThread(BackInfoModelEight backQueryObjSeven) {
        // Applies a query reply: hides the loading labels, unlocks clicks, stops the timeout and
        // closes a pending temperature dialog, then sets each button's checked state from the
        // reported bytes.
        dismissProgressDialog();
        this.backQueryObjSeven = backQueryObjSeven;
        resetIVFlag();
        //定时器关闭
        stopTimer();

        byte onoff1 = backQueryObjSeven.getOnoff1();
        byte onoff2 = backQueryObjSeven.getOnoff2();
        byte onoff3 = backQueryObjSeven.getOnoff3();
        byte onoff4 = backQueryObjSeven.getOnoff4();
        byte onoff5 = backQueryObjSeven.getOnoff5();
        byte onoff6 = backQueryObjSeven.getOnoff6();
        byte onoff7 = backQueryObjSeven.getOnoff7();
        byte HeatStatus = backQueryObjSeven.getHeatStatus();

        // Only a submitted temperature sets this flag, so a reply to a switch command leaves an
        // open dialog alone.
        if(isWaterDialog){
            if(waterTempDialog!=null) {
                waterTempDialog.dismiss();
            }
            isWaterDialog=false;
        }

        // A byte prints as "1" only when its value is 1, so 1 checks the button and any other
        // value, such as 0 or 2, unchecks it.
        if (Byte.toString(onoff1).equals("1")) {
            iv_1.toggle(true);
        }else{
            iv_1.toggle(false);
        }

        if (Byte.toString(onoff2).equals("1")) {
            iv_2.toggle(true);
        }else{
            iv_2.toggle(false);
        }

        if (Byte.toString(onoff3).equals("1")) {
            iv_3.toggle(true);
        }else{
            iv_3.toggle(false);
        }

        if (Byte.toString(onoff4).equals("1")) {
            iv_4.toggle(true);
        }else{
            iv_4.toggle(false);
        }

        if (Byte.toString(onoff5).equals("1")) {
            iv_5.toggle(true);
        }else{
            iv_5.toggle(false);
        }


        if (Byte.toString(onoff6).equals("1")) {
            iv_6.toggle(true);
        }else{
            iv_6.toggle(false);
        }

        if (Byte.toString(onoff7).equals("1")) {
            iv_7.toggle(true);
        }else{
            iv_7.toggle(false);
        }


        // Button 8 follows the heat status byte, not a switch byte.
        if (Byte.toString(HeatStatus).equals("1")) {
            iv_8.toggle(true);
        }else{
            iv_8.toggle(false);
        }

    }

    /**
     * Undoes what a click set up: unlocks clicks and hides every loading label, whichever one was
     * shown.
     */
    private void resetIVFlag() {
        rl_center_clickble=true;
        tv_ld_1.setVisibility(View.GONE);
        tv_ld_2.setVisibility(View.GONE);
        tv_ld_3.setVisibility(View.GONE);
        tv_ld_4.setVisibility(View.GONE);
        tv_ld_5.setVisibility(View.GONE);
        tv_ld_6.setVisibility(View.GONE);
        tv_ld_7.setVisibility(View.GONE);
        tv_ld_8.setVisibility(View.GONE);

    }

    /**
     * 开
     */
    private void OnDevice(final int timer_number) {
        // Writes the switch number under key 1 of spmap, "1" under key 1000 and the MAC under key
        // 1001, then starts a send thread built from the socket and both maps. Because the maps
        // are shared statics, these writes must come before the send thread is constructed from
        // them.
        new Thread() {
            @Override
            public void run() {
                super.run();
                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "1");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map , MainTabActivity.spmap);
                new Thread(tcpSendThread).start();
            }
        }.start();
    }

    /**
     * 闭
     */
    private void OFFDevice(final int timer_number) {
        // Same steps as OnDevice, but with "0" under key 1000.
        new Thread() {
            @Override
            public void run() {
                super.run();
                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "0");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map , MainTabActivity.spmap);
                new Thread(tcpSendThread).start();
            }
        }.start();
    }

    /**
     *
     * 设置水温
     */
    private void setHotWater(final String hot_water_temp) {
        // Sends "HotWaterTemp" under key 1000 and the chosen label, such as "20", under key 6,
        // using the send thread constructor that takes no spmap.
        new Thread() {
            @Override
            public void run() {
                super.run();
                MainTabActivity.map.put(1000, "HotWaterTemp");
                MainTabActivity.map.put(6, hot_water_temp);
                MainTabActivity.map.put(1001, mac);
                TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(tcpSendThread).start();
            }
        }.start();
    }

    /**
     * Index of the next loading text, cycling 0, 1, 2, 3, 0; each startTimer resets it to 0.
     */
    int loadingStep = 0;

    private void startTimer() {
        loadingStep = 0;
        if (TcpTimer == null) {
            // Ticks roughly every 600 ms for 4 seconds, so the labels cycle "Loading..",
            // "Loading.", "Loading", "Loading..." and repeat until a reply stops the timer or
            // onFinish runs.
            TcpTimer = new CountDownTimer(4000, 600) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if(loadingStep==0){
                        tv_ld_1.setText("Loading..");
                        tv_ld_2.setText("Loading..");
                        tv_ld_3.setText("Loading..");
                        tv_ld_4.setText("Loading..");
                        tv_ld_5.setText("Loading..");
                        tv_ld_6.setText("Loading..");
                        tv_ld_7.setText("Loading..");
                        tv_ld_8.setText("Loading..");
                    }else if(loadingStep==1){
                        tv_ld_1.setText("Loading.");
                        tv_ld_2.setText("Loading.");
                        tv_ld_3.setText("Loading.");
                        tv_ld_4.setText("Loading.");
                        tv_ld_5.setText("Loading.");
                        tv_ld_6.setText("Loading.");
                        tv_ld_7.setText("Loading.");
                        tv_ld_8.setText("Loading.");
                    }else if(loadingStep==2){
                        tv_ld_1.setText("Loading");
                        tv_ld_2.setText("Loading");
                        tv_ld_3.setText("Loading");
                        tv_ld_4.setText("Loading");
                        tv_ld_5.setText("Loading");
                        tv_ld_6.setText("Loading");
                        tv_ld_7.setText("Loading");
                        tv_ld_8.setText("Loading");
                    }else if(loadingStep==3){
                        tv_ld_1.setText("Loading...");
                        tv_ld_2.setText("Loading...");
                        tv_ld_3.setText("Loading...");
                        tv_ld_4.setText("Loading...");
                        tv_ld_5.setText("Loading...");
                        tv_ld_6.setText("Loading...");
                        tv_ld_7.setText("Loading...");
                        tv_ld_8.setText("Loading...");
                    }
                    // Step 3 wraps back to 0, so the four texts repeat in order.
                    if(loadingStep==3){
                        loadingStep=0;
                    }else{
                        loadingStep++;
                    }
                }

                @Override
                public void onFinish() {
                    resetIVFlag();
                    isWaterDialog=false;
                    dismissProgressDialog();
                    ToastUtil.showSpecial(getActivity(), "请重试");
                }
            };
        }
        // Starting the reused timer begins a new 4-second window measured from now.
        TcpTimer.start();
    }
    /**
     * Keeps the timer object so startTimer can reuse it.
     */
    private void stopTimer() {
        if (TcpTimer != null) {
            TcpTimer.cancel();
        }
    }

    /**
     * 登录
     */
    private void LoginDevice() {
        // Runs on a background thread because Android does not allow opening a socket on the main
        // thread. Opens the shared socket only if none exists, starts a receive thread on it, then
        // sends "Login" with the MAC. Exceptions are dropped, so a failed connection shows up only
        // as the timer's retry toast. No on/off command is sent on this path.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try{
                    if(MainTabActivity.socket==null){
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL,HttpManager.FISH_URL_PORT);
                    }
                    MainTabActivity.map.put(1000, "Login");
                    MainTabActivity.map.put(1001, mac);
                    TcpReceiveThread tcpReceiveThread = new TcpReceiveThread(MainTabActivity.socket);
                    new Thread(tcpReceiveThread).start();

                    TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                    new Thread(tcpSendThread).start();

                }catch (Exception e){}
            }
        }.start();
    }

    // 离线
    public void onEventMainThread(Boolean isConnect) {
            // Connection-state event. Shows the offline toast only when isConnect is false and a
            // command is pending; in every case it ends the pending command the way a timeout
            // does, without changing any button state.
            stopTimer();
            if(!isConnect && !rl_center_clickble){
                ToastUtil.show(getActivity(), "设备已离线");
            }
            resetIVFlag();
            isWaterDialog=false;
            dismissProgressDialog();
    }

    /**
     * Must run before initListener and before any reply or timer tick, because they all use these
     * fields.
     */
    private void initView() {
        iv_1 = (SelectorImageView)  rootView.findViewById(R.id.iv_1);
        iv_2 = (SelectorImageView)  rootView.findViewById(R.id.iv_2);
        iv_3 = (SelectorImageView)  rootView.findViewById(R.id.iv_3);
        iv_4 = (SelectorImageView)  rootView.findViewById(R.id.iv_4);
        iv_5 = (SelectorImageView)  rootView.findViewById(R.id.iv_5);
        iv_6 = (SelectorImageView)  rootView.findViewById(R.id.iv_6);
        iv_7 = (SelectorImageView)  rootView.findViewById(R.id.iv_7);
        iv_8 = (SelectorImageView)  rootView.findViewById(R.id.iv_8);

        tv_ld_1=(TextView) rootView.findViewById(R.id.tv_ld_1);
        tv_ld_2=(TextView) rootView.findViewById(R.id.tv_ld_2);
        tv_ld_3=(TextView) rootView.findViewById(R.id.tv_ld_3);
        tv_ld_4=(TextView) rootView.findViewById(R.id.tv_ld_4);
        tv_ld_5=(TextView) rootView.findViewById(R.id.tv_ld_5);
        tv_ld_6=(TextView) rootView.findViewById(R.id.tv_ld_6);
        tv_ld_7=(TextView) rootView.findViewById(R.id.tv_ld_7);
        tv_ld_8=(TextView) rootView.findViewById(R.id.tv_ld_8);

    }

    /**
     * Routes all eight buttons to this fragment's onClick.
     */
    private void initListener() {
        iv_1.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        iv_3.setOnClickListener(this);
        iv_4.setOnClickListener(this);
        iv_5.setOnClickListener(this);
        iv_6.setOnClickListener(this);
        iv_7.setOnClickListener(this);
        iv_8.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        new Intent();
        super.onClick(v);
        // While a command is pending, each case does nothing. Otherwise it locks clicks; buttons 1
        // to 7 also show their label and start the timer before sending.
        switch (v.getId()) {
            case R.id.iv_1:
                if(rl_center_clickble){
                    rl_center_clickble=false;
                    tv_ld_1.setVisibility(View.VISIBLE);
                    startTimer();

                    if(MainTabActivity.DeviceOnLine==false){//不在线时先登录
                        LoginDevice();
                    }else{

                        // The button still shows the last reported state, so an unchecked button
                        // sends on and a checked one sends off, with 1 as the switch number.
                        if(!iv_1.isChecked()){
                            OnDevice(1);
                        }else{
                            OFFDevice(1);
                        }

                    }
                }
                break;
            case R.id.iv_2:
                if(rl_center_clickble){
                    rl_center_clickble=false;
                    tv_ld_2.setVisibility(View.VISIBLE);
                    startTimer();
                    if(MainTabActivity.DeviceOnLine==false){//不在线时先登录
                        LoginDevice();
                    }else{
                        if(!iv_2.isChecked()){
                            OnDevice(2);
                        }else{
                            OFFDevice(2);
                        }
                    }

                }
                break;
            case R.id.iv_3:
                if(rl_center_clickble){
                    rl_center_clickble=false;
                    tv_ld_3.setVisibility(View.VISIBLE);
                    startTimer();
                    if(MainTabActivity.DeviceOnLine==false){//不在线时先登录
                        LoginDevice();
                    }else{
                        if(!iv_3.isChecked()){
                            OnDevice(3);
                        }else{
                            OFFDevice(3);
                        }
                    }

                }
                break;
            case R.id.iv_4:
                if(rl_center_clickble){
                    rl_center_clickble=false;
                    tv_ld_4.setVisibility(View.VISIBLE);
                    startTimer();
                    if(MainTabActivity.DeviceOnLine==false){//不在线时先登录
                        LoginDevice();
                    }else{
                        if(!iv_4.isChecked()){
                            OnDevice(4);
                        }else{
                            OFFDevice(4);
                        }
                    }

                }
                break;
            case R.id.iv_5:
                if(rl_center_clickble){
                    rl_center_clickble=false;
                    tv_ld_5.setVisibility(View.VISIBLE);
                    startTimer();
                    if(MainTabActivity.DeviceOnLine==false){//不在线时先登录
                        LoginDevice();
                    }else{
                        if(!iv_5.isChecked()){
                            OnDevice(5);
                        }else{
                            OFFDevice(5);
                        }
                    }

                }
                break;
            case R.id.iv_6:
                if(rl_center_clickble){
                    rl_center_clickble=false;
                    tv_ld_6.setVisibility(View.VISIBLE);
                    startTimer();
                    if(MainTabActivity.DeviceOnLine==false){//不在线时先登录
                        LoginDevice();
                    }else{
                        if(!iv_6.isChecked()){
                            OnDevice(6);
                        }else{
                            OFFDevice(6);
                        }
                    }
                }
                break;
            case R.id.iv_7:
                if(rl_center_clickble){
                    rl_center_clickble=false;
                    tv_ld_7.setVisibility(View.VISIBLE);
                    startTimer();
                    if(MainTabActivity.DeviceOnLine==false){//不在线时先登录
                        LoginDevice();
                    }else{
                        if(!iv_7.isChecked()){
                            OnDevice(7);
                        }else{
                            OFFDevice(7);
                        }
                    }

                }
                break;

            case R.id.iv_8:
                if(rl_center_clickble){
                    rl_center_clickble=false;
                    // Only the offline path shows the label and starts the timer here; when
                    // online, the timer starts later, when the dialog's submit button is pressed.
                    if(MainTabActivity.DeviceOnLine==false){//不在线时先登录
                        tv_ld_8.setVisibility(View.VISIBLE);
                        startTimer();
                        LoginDevice();
                    }else{
                       showHeatWenduDialog();
                    }

                }
                break;

        }
    }


    /**
     * 水温
     */
    private void showHeatWenduDialog() {
        // Unlocks clicks right away, so the dialog itself guards this step and cancelling it
        // leaves no command pending.
        rl_center_clickble = true;
        // Labels "5" to "50": index i holds 5 + i, so index 15 is "20" and index 45 is "50".
        final String[] temps = new String[46];
        for (int i = 0; i < 46; i++) {
            temps[i] = "" + (5 + i);
        }

        // A new dialog is built on each open; the field keeps only the latest one, and that is the
        // one a reply dismisses.
        waterTempDialog = new Dialog(getActivity(), R.style.HOLOMyDialogs);
        waterTempDialog.setCancelable(true);
        Window window = waterTempDialog.getWindow();
        window.setContentView(R.layout.sethotwatertemp_dialog);

        final WheelView wv_water = (WheelView) window.findViewById(R.id.wv_water);
        Button bt_submit = (Button) window.findViewById(R.id.bt_submit);

        wv_water.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), temps));
        waterTempDialog.show();

        if (backQueryObjSeven != null) {
            // The reported value divided by 10 must match a label's text exactly; for example,
            // text "25" is found at index 20.
            String heatWendu =
                    "" + backQueryObjSeven.getHeatWendu() / 10;
            int temp_heat_1 = 0;
            for (int i = 0; i < temps.length; i++) {
                if (heatWendu.equals(temps[i])) {
                    temp_heat_1 = i;
                    break;
                }
            }
            // Index 0 means either a match on "5" or no match at all, so "5" is checked again; no
            // match falls back to index 15, which is "20".
            if (temp_heat_1 == 0) {
                if ("5".equals(heatWendu)) {
                    wv_water.setCurrentItem(temp_heat_1);
                } else {
                    wv_water.setCurrentItem(15);
                }
            } else {
                wv_water.setCurrentItem(temp_heat_1);
            }
        } else {
            // Before any reply has arrived, the wheel starts at index 15, "20".
            wv_water.setCurrentItem(15);
        }
        // Submitting marks the dialog to close on the next reply, shows progress, starts the
        // timeout and sends the selected label.
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isWaterDialog=true;
                showProgressDialog();
                startTimer();
                setHotWater(temps[wv_water.getCurrentItem()]);

            }
        });
    }

}
