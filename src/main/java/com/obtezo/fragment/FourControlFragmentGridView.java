/*
 * Shows a six-tile grid built from fixed GridViewBean entries and keeps the same device lookup and
 * on/off send helpers as the four-switch fragment. onCreateView inflates the layout, runs the
 * empty initView and initListener hooks, resolves mac through init, then fills mList and attaches
 * a GridViewAdapter. It shares MainTabActivity's socket, map and spmap, and it closes the socket
 * when its view is destroyed.
 */
package com.obtezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obtezo.activity.MainTabActivity;
import com.obtezo.activity.R;
import com.obtezo.adapter.GridViewAdapter;
import com.obtezo.basebean.GridViewBean;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.tcp.BackInfoModel;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.Commons;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FourControlFragmentGridView extends BaseFragment {

    /**
     * Backing list handed to the adapter. testData empties and refills it on each onCreateView, so
     * tiles don't pile up.
     */
    private List<GridViewBean> mList = new ArrayList<>();
    private View v;
    private SPUtil sp;
    private CountDownTimer TcpTimer;
    private String mac;//接收MAC

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");
        v = inflater.inflate(R.layout.four_control_three_fragment, null);
        initView();
        initListener();
        init();
        addData();
        return v;
    }


    /**
     * Unlike the four-switch fragment, sp is assigned here. If the stored position does not
     * resolve, mac falls back to device 0 and the stored position is reset to 0.
     */
    private void init() {
        sp = SPUtil.getInstance(getActivity());
        try {
            mac = Commons.DEVICE.get(sp.getInt("position", 0)).getMacAddress();
            Commons.DevicePosition = sp.getInt("position", 0);
        } catch (Exception e) {
            try {
                mac = Commons.DEVICE.get(0).getMacAddress();
                sp.putInt("position", 0);
                Commons.DevicePosition = 0;
            } catch (Exception e1) {
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The socket is static and shared, so nulling it makes the next login open a new
        // connection.
        if (MainTabActivity.socket != null) {
            try {
                MainTabActivity.socket.close();
            } catch (Exception e) {
            }
            MainTabActivity.socket = null;

        }
    }

    /**
     * Status replies of this type leave the grid as it is.
     */
    public void onEventMainThread(BackInfoModel backInfo) {
    }

    /**
     * mList is a field; testData clears and refills it with six tiles on each onCreateView
     * before the adapter is built.
     */
    private void addData() {
        //        1.获取控件
        GridView mGridView = (GridView) v.findViewById(R.id.gdview_main);
//        2.设置数据
        testData();
//        3.创建adapter
        GridViewAdapter adapter = new GridViewAdapter(getActivity(), mList);
//        4.设置adapter
        mGridView.setAdapter(adapter);
    }

    private void testData() {
        mList.clear();
        // Each tile takes a label, a color resource and a drawable; all six use the same drawable.
        GridViewBean bean01 = new GridViewBean("品牌", R.color.four_brand, R.drawable.device_1);
        GridViewBean bean02 = new GridViewBean("水族箱温度", R.color.four_wendu, R.drawable.device_1);
        GridViewBean bean03 = new GridViewBean("灯1", R.color.four_light, R.drawable.device_1);
        GridViewBean bean04 = new GridViewBean("水泵", R.color.four_water, R.drawable.device_1);
        GridViewBean bean05 = new GridViewBean("水箱设置", R.color.four_setting, R.drawable.device_1);
        GridViewBean bean06 = new GridViewBean("分享设备", R.color.four_share, R.drawable.device_1);
        mList.add(bean01);
        mList.add(bean02);
        mList.add(bean03);
        mList.add(bean04);
        mList.add(bean05);
        mList.add(bean06);
    }

    private void initListener() {

    }

    private void initView() {

    }

    /**
     * Puts the tile number under spmap key 1, the command "1" under key 1000 and the MAC under key
     * 1001, then hands them to a sender thread.
     */
    private void OnDevice(final int timer_number) {
        new Thread() {
            public void run() {
                super.run();
                MainTabActivity.spmap.put(1, timer_number);//timer_number:1代表左1  2代表左二  3代表左三
                MainTabActivity.map.put(1000, "1");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map, MainTabActivity.spmap);
                new Thread(sendThread).start();
            }

        }.start();
    }

    /**
     * Same as OnDevice, with command "0".
     */
    private void OFFDevice(final int timer_number) {
        new Thread() {
            public void run() {
                super.run();
                MainTabActivity.spmap.put(1, timer_number);//timer_number:1代表左1  2代表左二  3代表左三
                MainTabActivity.map.put(1000, "0");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map, MainTabActivity.spmap);
                new Thread(sendThread).start();
            }

        }.start();
    }

    /**
     * One 4000 ms timer, built once and reused. Its ticks do nothing, and on finish it shows only
     * the retry toast.
     */
    private void startTimer() {
        if (TcpTimer == null) {
            TcpTimer = new CountDownTimer(4000, 600) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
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
     * Delegates to BaseFragment; no view id is handled here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        new Intent();
    }
}
