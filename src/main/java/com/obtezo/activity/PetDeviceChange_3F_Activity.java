/*
 * Lists the devices in Commons.DEVICE that belong to the same store as the device passed in the
 * intent, and opens the control screen of whichever one the user picks. initView builds PetDevice
 * rows and marks the passed device as selected. A tap hands the chosen device to jumpDevice, which
 * records its index in Commons and SPUtil and picks the screen class from the device's blacklist
 * flag, type, and control and timer amounts. The choice is then remembered per store name in the
 * storeName preferences file.
 */
package com.obtezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtezo.basebean.Device;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.SPUtil;
import com.obtezo.view.PetDevice;
import com.obtezo.view.PetListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PetDeviceChange_3F_Activity extends BaseActivity {
    private PetListAdapter petListAdapter;
    private ListView lv_pet;
    private List<PetDevice> list = new ArrayList<>();
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.petdevicechange_3f_activity);
        initTitle("宠物笼列表");
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        // The device extra is required, because its store name and show name decide which rows
        // appear and which one is selected.
        device = (Device) getIntent().getSerializableExtra("device");
        findViewById(R.id.rl_bg).setOnClickListener(this);
        lv_pet = (ListView) findMyViewById(R.id.lv_pet);
        petListAdapter = new PetListAdapter(this);
        list = new ArrayList<>();
        if (Commons.DEVICE != null) {
            for (Device myDevice : Commons.DEVICE) {
                if (device.getStoreName().equals(myDevice.getStoreName())) {
                    PetDevice petDevice = new PetDevice(myDevice);
                    // A row is marked selected by matching show name, and the loop does not stop
                    // at the first match, so repeated names select more than one row.
                    if (myDevice.getShowName().equals(device.getShowName())) {
                        petDevice.setSelected(true);
                    }
                    list.add(petDevice);
                }
            }
        }
        petListAdapter.setList(list);
        lv_pet.setAdapter(petListAdapter);
        lv_pet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Device myDevice = list.get(position).getDevice();
                jumpDevice(myDevice);
                SharedPreferences sp = getSharedPreferences("storeName", Activity.MODE_PRIVATE);
                String storeName = myDevice.getStoreName();
                String deviceId = myDevice.getDeviceId();
                // Keyed by store name, so each store keeps only the most recently chosen device
                // id; this runs after jumpDevice has called finish, which does not stop the rest
                // of this method.
                sp.edit().putString(storeName, deviceId).commit();
            }
        });

    }
    private void jumpDevice(Device myDevice) {
        Intent intent = new Intent();
        int position = 0;
        // The loop does not stop at a match, so the last matching index wins, and position stays 0
        // when no id matches.
        for (int i = 0; i < Commons.DEVICE.size(); i++) {
            if (myDevice.getDeviceId().equals(Commons.DEVICE.get(i).getDeviceId())) {
                position = i;
            }
        }
        Commons.DevicePosition = position;
        Commons.IS_CAMERA = false;
        SPUtil sp = SPUtil.getInstance(this);
        sp.putInt("position", position);
        sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
        // Any exception while choosing the screen, such as a missing entry or an unboxing failure,
        // falls back to MainThreeControlActivity.
        try {
            Integer c = Commons.DEVICE.get(Commons.DevicePosition).getControlAmount();
            Integer t = Commons.DEVICE.get(Commons.DevicePosition).getTimerAmount();
            String type = Commons.DEVICE.get(Commons.DevicePosition).type;
            // A blacklist flag of 1 takes precedence over the type and the amounts.
            if ("1".equals(Commons.DEVICE.get(Commons.DevicePosition).isBlacklist)) {
                intent.setClass(this, BlackListActivity.class);
            } else {
                if ("1c".equals(type)) {
                    intent.setClass(this, MainThree1CControlActivity.class);
                } else if ("aa".equals(type)) {
                    intent.setClass(this, MainFiveControlActivity.class);
                } else if ("bd".equals(type)) {
                    intent.setClass(this, MainFiveBDControlActivity.class);
                } else if ("2a".equals(type)) {
                    intent.setClass(this, MainSix_2A_ControlActivity.class);
                } else if ("2b".equals(type)) {
                    intent.setClass(this, MainFour_2B_ControlActivity.class);
                } else if ("3a".equals(type)) {
                    intent.setClass(this, MainHot_3A_ControlActivity.class);
                } else if ("2f".equals(type)) {
                    intent.setClass(this, MainSeven_2F_ControlActivity.class);
                } else if ("3f".equals(type)) {
                    intent.setClass(this, MainFour_3F_ControlActivity.class);
                }else if ("4f".equals(type) || "5f".equals(type)) {
                    intent.setClass(this, MainSix_4F_ControlActivity.class);
                } else {
                    // Types not listed above are routed by control amount, checked for null first,
                    // with timer amount splitting the 4 and 5 cases: c=4 and t=6 opens
                    // MainFiveControlActivity, c=4 and t=3 opens MainFourControlActivity, and a
                    // null t with c=4 throws on unboxing and lands in the catch.
                    if (c == null) {
                        intent.setClass(this, MainThreeControlActivity.class);
                    } else if (c == 0) {
                        intent.setClass(this, MainZeroControlActivity.class);
                    } else if (c == 8) {
                        intent.setClass(this, MainEightControlActivity.class);
                    } else if (c == 2) {
                        intent.setClass(this, MainTwoControlActivity.class);
                    } else if (c == 4) {
                        if (t == 6) {
                            intent.setClass(this, MainFiveControlActivity.class);
                        } else {
                            intent.setClass(this, MainFourControlActivity.class);
                        }
                    } else if (c == 5) {
                        if (t == 6) {
                            intent.setClass(this, MainSixControlActivity.class);
                        }else {
                            intent.setClass(this, MainThreeControlActivity.class);
                        }
                    }else if (c == 3) {
                        intent.setClass(this, MainThreeControlActivity.class);
                    }else {
                        intent.setClass(this, MainThreeControlActivity.class);
                    }
                }
            }
        } catch (Exception e) {
            intent.setClass(this, MainThreeControlActivity.class);
        }
        startActivity(intent);
        finish();
        AnimationUtil.startAnimation(PetDeviceChange_3F_Activity.this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_img:
                // The title image goes back to the device this screen was opened with, not to a
                // listed choice.
                jumpDevice(device);
                finish();
                break;
            case R.id.rl_bg:
                hideKeyboard();
                break;
            default:
                break;
        }
    }
}
