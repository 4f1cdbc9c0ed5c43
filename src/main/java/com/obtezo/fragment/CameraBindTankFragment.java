/*
 * Builds the list of devices the user can bind to the current camera, lets the user pick one, and
 * sends the bind request. The list comes from Commons.DEVICE: entries whose master flag is "1" and
 * blacklist flag is "0", minus any whose deviceId already appears in Commons.DeviceCamera. A
 * list-row tap marks the chosen row, and the bind button stores it in bd and calls
 * deviceBindCamera. The request listener passes its result code to UIhandler, which shows a toast
 * and may prune the camera or device from the shared Commons lists. The list field and bd are
 * shared by the click handler, the request and the handler.
 */
package com.obtezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.activity.CameraNextBindActivity;
import com.obtezo.activity.R;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.ErrorSendObj;
import com.obtezo.basebean.FinishMonitorActivity;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.geewe.BindDevice;
import com.obtezo.geewe.BindDeviceAdapter;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.GreenTextSpan;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CameraBindTankFragment extends BaseFragment {
    private RelativeLayout rl_bind;
    private TextView tv_bind;
    private ListView lv_listview;
    private BindDeviceAdapter bindDeviceAdapter;
    /**
     * Filled by init and handed to the adapter; delDevice removes entries from it and then calls
     * notifyDataSetChanged so the rows refresh.
     */
    private List<BindDevice> list = new ArrayList<BindDevice>();
    private View v;
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Device picked when the bind button is pressed; the request, the success event and delDevice
     * all read it later, so it must stay set until the response is handled.
     */
    BindDevice bd = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");
        v = inflater.inflate(R.layout.camera_bindtank_fragment, null);
        // init must run before initView, because initView sets the adapter that init creates.
        init();
        initView();
        initListener();
        return v;
    }

    private void init() {
        // Cleared first because onCreateView can run again on the same fragment instance while
        // this field keeps its old entries.
        list.clear();
        if (Commons.DEVICE.size() > 0) {
            for (int i = 0; i < Commons.DEVICE.size(); i++) {
                // Only devices with master flag "1" and blacklist flag "0" are offered; every
                // other entry is skipped.
                if ("1".equals(Commons.DEVICE.get(i).getIsMaster()) && "0".equals(Commons.DEVICE.get(i).isBlacklist)) {
                    BindDevice bindDevice = new BindDevice();
                    bindDevice.deviceId = Commons.DEVICE.get(i).getDeviceId();
                    bindDevice.deviceIp = Commons.DEVICE.get(i).getDeviceIp();
                    bindDevice.showName = Commons.DEVICE.get(i).getShowName();
                    bindDevice.userId = Commons.DEVICE.get(i).getUserId();
                    bindDevice.macAddress = Commons.DEVICE.get(i).getMacAddress();
                    bindDevice.controlAmount = Commons.DEVICE.get(i).getControlAmount();
                    bindDevice.timerAmount = Commons.DEVICE.get(i).getTimerAmount();
                    bindDevice.type = Commons.DEVICE.get(i).type;
                    list.add(bindDevice);
                }
            }
            //可绑定设备
            for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (Commons.DeviceCamera.get(i).deviceId.equals(list.get(j).deviceId)) {
                        list.remove(j);
                    }
                }
            }
        }
        // Created even when Commons.DEVICE is empty, so the adapter count is 0 and initView shows
        // the prompt instead of the list.
        bindDeviceAdapter = new BindDeviceAdapter(getActivity(), list);
    }

    //初始化布局
    private void initView() {
        tv_bind = (TextView) v.findViewById(R.id.tv_bind);
        rl_bind = (RelativeLayout) v.findViewById(R.id.rl_bind);
        lv_listview = (ListView) v.findViewById(R.id.lv_listview);
        lv_listview.setAdapter(bindDeviceAdapter);
        // The prompt is built in three pieces: plain text, then the four-character link text with
        // GreenTextSpan over indexes 0 to 4 (its whole length), then a full stop.
        tv_bind.setText("您暂未绑定水族箱，");
        SpannableString spannableString = new SpannableString("前往绑定");
        spannableString.setSpan(new GreenTextSpan("前往绑定", getActivity()), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_bind.append(spannableString);
        tv_bind.append("。");
        // An empty adapter shows the prompt and hides the list block; otherwise the reverse.
        if (bindDeviceAdapter.getCount() <= 0) {
            tv_bind.setVisibility(View.VISIBLE);
            rl_bind.setVisibility(View.GONE);
        } else {
            tv_bind.setVisibility(View.GONE);
            rl_bind.setVisibility(View.VISIBLE);
        }
    }

    //初始化监听事件
    private void initListener() {
        v.findViewById(R.id.bt_bind).setOnClickListener(this);
        tv_bind.setOnClickListener(this);
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps a single selection by setting isCheck on the tapped position and clearing
                // it on every other row.
                for (int i = 0; i < list.size(); i++) {
                    if (i == position) {
                        list.get(i).isCheck = true;
                    } else {
                        list.get(i).isCheck = false;
                    }
                }
                bindDeviceAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_bind://绑定水族箱
                bd = null;
                // Takes the last checked row; the item listener leaves at most one checked.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isCheck) {
                        bd = list.get(i);
                    }
                }
                // With nothing checked, a toast asks the user to pick a device and no request is
                // sent.
                if (null == bd) {
                    ToastUtil.show(getActivity(), "请选择一个设备进行绑定");
                    return;
                }
                // Devices whose type is "3f" send "1" as the last request argument; all others
                // send an empty string.
                if ("3f".equals(bd.type)) {
                    deviceBindCamera("1");
                } else {
                    deviceBindCamera("");
                }
                break;
            case R.id.tv_bind://前往绑定水族箱
                startActivity(new Intent(getActivity(), CameraNextBindActivity.class));
                AnimationUtil.startAnimation(getActivity());
                break;
        }
    }

    //绑定设备
    private void deviceBindCamera(String type) {
        showProgressDialog();
        hm.deviceBindCamera(new HttpListener<BaseBean<Device>>() {
            // Starts at 0; error sets -101, which UIhandler maps to the network message, and a
            // value left at 0 falls to the default case.
            private int result;

            @Override
            public void success(BaseBean<Device> baseBean) {
                result = baseBean.result;
            }

            @Override
            public void finish() {
                // Forwards whatever success or error stored as the message code.
                UIhandler.sendEmptyMessage(result);
            }

            @Override
            public void error(Exception e, String code) {
                result = -101;
            }
        }, Commons.CAMERA.get(Commons.CameraPosition).cameraId, bd.deviceId, Commons.USER.getUserId(), type);
    }

    public Handler UIhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog opened in deviceBindCamera is dismissed for every code before
            // the toast.
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                    // 100 means bound; the chosen BindDevice is posted on EventBus so subscribers
                    // learn of the new binding.
                    EventBus.getDefault().post(bd);
                    ToastUtil.show(getActivity(), "绑定成功");
                    break;
                case 210:
                    ToastUtil.show(getActivity(), "摄像头不存在");
                    // 210 means the server does not know the camera, so it is removed locally.
                    delCamera();
                    break;
                case 101:
                    ToastUtil.show(getActivity(), "操作失败 请重试");
                    break;
                case 207:
                    ToastUtil.show(getActivity(), "设备不存在");
                    // 207 means the device is unknown, so it is removed from the list and from
                    // Commons.DEVICE.
                    delDevice();
                    break;
                case -101:
                    ToastUtil.show(getActivity(), "请检查网络连接");
                    break;
                default:
                    ToastUtil.show(getActivity(), "操作失败 请重试");
                    break;
            }
        }
    };

    //删除摄像头
    private void delCamera() {
        // Removes the first entry whose cameraId matches the current camera's, then posts
        // FinishMonitorActivity; Commons.CameraPosition is left unchanged.
        for (int i = 0; i < Commons.CAMERA.size(); i++) {
            if (Commons.CAMERA.get(Commons.CameraPosition).cameraId.equals(Commons.CAMERA.get(i).cameraId)) {
                Commons.CAMERA.remove(i);
                break;
            }
        }
        EventBus.getDefault().post(new FinishMonitorActivity());
    }

    //删除设备
    private void delDevice() {
        // Removes only the first match by bd.deviceId from the local list, then the first match
        // from Commons.DEVICE.
        for (int i = 0; i < list.size(); i++) {
            if (bd.deviceId.equals(list.get(i).deviceId)) {
                list.remove(i);
                break;
            }
        }
        for (int i = 0; i < Commons.DEVICE.size(); i++) {
            if (bd.deviceId.equals(Commons.DEVICE.get(i).getDeviceId())) {
                Commons.DEVICE.remove(i);
                break;
            }
        }
        // Repeats initView's visibility rule so that removing the last device swaps the list for
        // the prompt.
        if (bindDeviceAdapter.getCount() <= 0) {
            tv_bind.setVisibility(View.VISIBLE);
            rl_bind.setVisibility(View.GONE);
            bindDeviceAdapter.notifyDataSetChanged();
        } else {
            bindDeviceAdapter.notifyDataSetChanged();
            tv_bind.setVisibility(View.GONE);
            rl_bind.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(ErrorSendObj o) {
    }
}
