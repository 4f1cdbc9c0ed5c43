/*
 * Shows and switches four outputs of a device reached over one TCP socket shared through
 * MainTabActivity.socket, and shows a temperature reading. On creation it binds the views, starts
 * a 4-second timeout, logs in on background threads and restores saved channel labels. Device
 * results come in through the onEventMainThread overloads: a Boolean status, or a
 * BackInfoModelFour carrying the four switch states and the temperature. Taps send on/off commands
 * through the shared map and spmap fields. The timer and the clickble flag block further taps
 * until a reply arrives or the timeout fires.
 */
package com.obtezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.activity.MainTabActivity;
import com.obtezo.activity.R;
import com.obtezo.activity.TimeSettingFour;
import com.obtezo.activity.WebViewBrandActivity;
import com.obtezo.basebean.WifiChangeObj;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.tcp.BackInfoModelFour;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SelectorImageView;
import com.squareup.picasso.Picasso;

import java.net.Socket;
import java.util.List;

public class FourFragment extends BaseFragment{

    private SelectorImageView iv_1;
    private SelectorImageView iv_2;
    private SelectorImageView iv_3;
    private SelectorImageView iv_4;
    private View v;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_water;
    private ProgressBar mypro;
    /**
     * One timeout, created lazily by startTimer and then restarted for every request; onFinish
     * re-enables taps and asks the user to retry.
     */
    private CountDownTimer TcpTimer;
    private BackInfoModelFour backQueryObj;
    /**
     * Command fields: key 1000 holds the command ("Login", "Query", "1" or "0") and key 1001 the
     * device MAC. Every command method overwrites them before handing the map to a TcpSendThread.
     */
    private SparseArray<String> map = new SparseArray<String>();
    private SPUtil sp;
    /**
     * Key 1 holds the channel number (1 to 4) for on/off commands; only OnDevice and OFFDevice
     * pass it to the send thread.
     */
    private SparseArray<Integer> spmap = new SparseArray<Integer>();
    private ImageView iv_setting,iv_logo;
    /**
     * False while a request is pending: startTimer clears it and resetView sets it again.
     */
    private boolean clickble = true;
    /**
     * Set when the settings screen is opened, so onDestroyView leaves the shared socket open;
     * nothing in this class resets it.
     */
    private boolean isSetting = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");
        // initView must run before startTimer and getLocalIconName, because those use mypro, sp
        // and tv_1 to tv_4, which initView assigns.
        v = inflater.inflate(R.layout.four_fragment,null);
        initView();
        initListener();
        startTimer();
        LoginDevice();
        getLocalIconName();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared socket is closed and cleared only when the view goes away for some reason
        // other than opening settings, so the next LoginDevice connects afresh.
        if (!isSetting){
            if (MainTabActivity.socket != null){
                try {
                    MainTabActivity.socket.close();
                }catch (Exception e){

                }
                MainTabActivity.socket = null;
            }
        }
    }

    public void getLocalIconName(){
        // Labels are stored per device under MAC + "ICONNAME" as a JSON array of strings.
        String nameStr = sp.getString(Commons.Device.getMacAddress()+"ICONNAME");
        if (!TextUtils.isEmpty(nameStr)){
                try {
                   List<String> list = new Gson().fromJson(nameStr,
                            new TypeToken<List<String>>() {}.getType());
                    // A list is applied only if it has exactly four entries; an empty entry keeps
                    // the layout's text, and a parse error is ignored.
                    if (list != null && list.size() == 4){
                        if (!TextUtils.isEmpty(list.get(0))){
                            tv_1.setText(list.get(0));
                        }
                        if (!TextUtils.isEmpty(list.get(1))){
                            tv_2.setText(list.get(1));
                        }
                        if (!TextUtils.isEmpty(list.get(2))){
                            tv_3.setText(list.get(2));
                        }
                        if (!TextUtils.isEmpty(list.get(3))){
                            tv_4.setText(list.get(3));
                        }
                    }
                }catch (Exception e){

                }
        }
    }

    /**
     * Connecting runs off the main thread because Android rejects network I/O there. An existing
     * socket is reused, a new receive thread is started on it, and "Login" plus the MAC is sent.
     * Exceptions are swallowed, so a failure shows up only as the timeout toast.
     */
    private void LoginDevice(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    //先建立连接通道
                    if (MainTabActivity.socket == null){
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
                    }
                    map.put(1000,"Login");
                    map.put(1001, Commons.Device.getMacAddress());
                    Runnable r = new TcpReceiveThread(MainTabActivity.socket);
                    Thread t = new Thread(r);
                    t.start();
                    Runnable r1 = new TcpSendThread(MainTabActivity.socket,map);
                    Thread t1 = new Thread(r1);
                    t1.start();
                }catch (Exception e){
                }
            }
        }.start();
    }

    /**
     * Asks the device for its state by sending "Query" and the MAC on the current socket; only the
     * send thread is started here.
     */
    private void checkDevice(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                map.put(1000,"Query");
                map.put(1001, Commons.Device.getMacAddress());
                //启动发送线程
                Runnable r1 = new TcpSendThread(MainTabActivity.socket,map);
                Thread t1 = new Thread(r1);
                t1.start();
            }
        }.start();
    }

    /**
     * Sends command "1" (switch on) for channel timer_number, which is stored in spmap key 1 and
     * goes to the send thread with map.
     */
    private void OnDevice(final int timer_number){
        new Thread(){
            @Override
            public void run() {
                super.run();
                spmap.put(1,timer_number);
                map.put(1000,"1");
                map.put(1001, Commons.Device.getMacAddress());
                //启动发送线程
                Runnable r1 = new TcpSendThread(MainTabActivity.socket,map,spmap);
                Thread t1 = new Thread(r1);
                t1.start();
            }
        }.start();
    }

    /**
     * Same as OnDevice, but with command "0" (switch off).
     */
    private void OFFDevice(final int timer_number) {
        new Thread(){
            @Override
            public void run() {
                super.run();
                spmap.put(1,timer_number);
                map.put(1000,"0");
                map.put(1001, Commons.Device.getMacAddress());
                //启动发送线程
                Runnable r1 = new TcpSendThread(MainTabActivity.socket,map,spmap);
                Thread t1 = new Thread(r1);
                t1.start();
            }
        }.start();
    }

    //网络变换重新连接Tcp
    public void onEventMainThread(WifiChangeObj wo){
        // After a network change the old socket is dropped, so LoginDevice opens a new connection;
        // the timer restarts so a missing reply still ends in the retry toast.
        if (MainTabActivity.socket != null) {
            try {
                MainTabActivity.socket.close();
            } catch (Exception e) {
            }
            MainTabActivity.socket = null;
        }
        startTimer();
        LoginDevice();
    }

    /**
     * A true status restarts the timeout and queries the device state; false stops waiting and
     * reports the device offline.
     */
    public void onEventMainThread(Boolean bool){
        stopTimer();
        resetView();
        if (bool){
            startTimer();
            checkDevice();
        }else {
            ToastUtil.show(getActivity(),"设备已离线");
        }
    }

    public void onEventMainThread(BackInfoModelFour backObj){
        // Kept so the settings screen can be given the latest state.
        backQueryObj = backObj;
        resetView();
        stopTimer();
        byte onfff1 = backObj.getOnoff1();
        byte onfff2 = backObj.getOnoff2();
        byte onfff3 = backObj.getOnoff3();
        byte onfff4 = backObj.getOnoff4();
        // Byte.toString gives the decimal value, so only a byte equal to 1 shows as on; 0 and any
        // other value show as off.
        if (Byte.toString(onfff1).equals("1")){
            iv_1.toggle(true);
        }else {
            iv_1.toggle(false);
        }
        if (Byte.toString(onfff2).equals("1")){
            iv_2.toggle(true);
        }else {
            iv_2.toggle(false);
        }
        if (Byte.toString(onfff3).equals("1")){
            iv_3.toggle(true);
        }else {
            iv_3.toggle(false);
        }
        if (Byte.toString(onfff4).equals("1")){
            iv_4.toggle(true);
        }else {
            iv_4.toggle(false);
        }
        // Temperature arrives in tenths of a degree: getWendu() 235 becomes 235/10f = 23.5, shown
        // as "23.5℃".
        tv_water.setText((float)backObj.getWendu()/10+"℃");
    }

    //开始计时Timer
    private void startTimer(){
        clickble = false;
        mypro.setVisibility(View.VISIBLE);
        if (TcpTimer == null){
            // The interval equals the total, so onTick does no work and only onFinish matters,
            // after 4000 ms; calling start() again restarts the countdown.
            TcpTimer = new CountDownTimer(4000, 4000) {

                @Override
                public void onTick(long millisUntilFinished) {}

                @Override
                public void onFinish() {
                    resetView();
                    ToastUtil.showSpecial(getActivity(), "请重试");
                }
            };
        }
        TcpTimer.start();
    }

    private void stopTimer(){
        if (TcpTimer != null) {
            TcpTimer.cancel();
        }
    }

    private void initView() {
        sp = SPUtil.getInstance(getActivity());
        mypro = (ProgressBar)v.findViewById(R.id.mypro);
        tv_water = (TextView)v.findViewById(R.id.tv_water);
        iv_logo = (ImageView)v.findViewById(R.id.iv_logo);
        iv_setting = (ImageView)v.findViewById(R.id.iv_setting);
        iv_1 = (SelectorImageView)v.findViewById(R.id.iv_1);
        iv_2 = (SelectorImageView)v.findViewById(R.id.iv_2);
        iv_3 = (SelectorImageView)v.findViewById(R.id.iv_3);
        iv_4 = (SelectorImageView)v.findViewById(R.id.iv_4);
        // The logo URL is Store_URL plus the vendor logo path, or plus "" when there is no vendor
        // list; Picasso shows the default drawable if loading fails.
        Picasso.with(getActivity()).load(HttpManager.Store_URL+(Commons.Device.getVenderList() == null ? "" : Commons.Device.getVenderList().getLogo())).error(R.drawable.obtezo_logo_default).into(iv_logo);
        tv_1 = (TextView)v.findViewById(R.id.tv_1);
        tv_2 = (TextView)v.findViewById(R.id.tv_2);
        tv_3 = (TextView)v.findViewById(R.id.tv_3);
        tv_4 = (TextView)v.findViewById(R.id.tv_4);
        // Clears command fields left from an earlier view of this fragment instance.
        map.clear();
        spmap.clear();
    }

    private void resetView(){
        clickble = true;
        mypro.setVisibility(View.GONE);
    }

    private void initListener() {
        iv_1.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        iv_3.setOnClickListener(this);
        iv_4.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        iv_logo.setOnClickListener(this);
        // The label texts share click handling with their icons through the paired cases in
        // onClick.
        v.findViewById(R.id.tv_1).setOnClickListener(this);
        v.findViewById(R.id.tv_2).setOnClickListener(this);
        v.findViewById(R.id.tv_3).setOnClickListener(this);
        v.findViewById(R.id.tv_4).setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling here stops onFinish from running once the fragment is detached, when
        // getActivity() would return null.
        stopTimer();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        intent = new Intent();
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_1:
            case R.id.iv_1:
                // Taps are ignored while a request is pending. If the device is offline, a login
                // is retried instead of a command. Otherwise the icon's current checked state
                // decides the command: unchecked sends on, checked sends off. The same pattern is
                // repeated for channels 2 to 4.
                if (clickble){
                    startTimer();
                    if (!MainTabActivity.DeviceOnLine){
                        LoginDevice();
                    }else {
                        if (!iv_1.isChecked()){
                            OnDevice(1);
                        }else {
                            OFFDevice(1);
                        }
                    }
                }
                break;
            case R.id.tv_2:
            case R.id.iv_2:
                if (clickble){
                    startTimer();
                    if (!MainTabActivity.DeviceOnLine){
                        LoginDevice();
                    }else {
                        if (!iv_2.isChecked()){
                            OnDevice(2);
                        }else {
                            OFFDevice(2);
                        }
                    }
                }
                break;
            case R.id.tv_3:
            case R.id.iv_3:
                if (clickble){
                    startTimer();
                    if (!MainTabActivity.DeviceOnLine){
                        LoginDevice();
                    }else {
                        if (!iv_3.isChecked()){
                            OnDevice(3);
                        }else {
                            OFFDevice(3);
                        }
                    }
                }
                break;
            case R.id.tv_4:
            case R.id.iv_4:
                if (clickble){
                    startTimer();
                    if (!MainTabActivity.DeviceOnLine){
                        LoginDevice();
                    }else {
                        if (!iv_4.isChecked()){
                            OnDevice(4);
                        }else {
                            OFFDevice(4);
                        }
                    }
                }
                break;
            case R.id.iv_setting:
                if (clickble){
                    // Settings need an online device. backQueryObj is still null if no state reply
                    // has arrived yet.
                    if (!MainTabActivity.DeviceOnLine){
                        ToastUtil.show(getActivity(),"设备已离线");
                        return;
                    }
                    isSetting = true;
                    intent.putExtra("mac", Commons.Device.getMacAddress());
                    intent.putExtra("backQueryObjFour", backQueryObj);
                    intent.putExtra("mMonitorActivity", true);
                    intent.setClass(getActivity(), TimeSettingFour.class);
                    startActivity(intent);
                    AnimationUtil.startAnimation(getActivity());
                }
                break;
            case R.id.iv_logo:
                String brandIntroduce, brandName;
                // Any exception while reading the vendor data, such as a missing vendor list,
                // falls back to Vender_URL and a sample brand name.
                try {
                    brandIntroduce = Commons.Device.getVenderList().getBrandIntroduce();
                    brandName = Commons.Device.getVenderList().getBrandName();
                }catch (Exception e){
                    brandIntroduce = HttpManager.Vender_URL;
                    brandName = "示例品牌";
                }
                // An introduction without "http" is also replaced by Vender_URL, but the brand
                // name read above is kept.
                if (brandIntroduce == null || !brandIntroduce.contains("http")){
                    brandIntroduce = HttpManager.Vender_URL;
                }
                intent.putExtra("webUrl", brandIntroduce);
                intent.putExtra("webviewtitle", brandName);
                intent.putExtra("mMonitorActivity", true);
                intent.setClass(getActivity(), WebViewBrandActivity.class);
                startActivity(intent);
                AnimationUtil.startAnimation(getActivity());
                break;
        }
    }
}
