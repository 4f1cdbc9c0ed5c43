package com.obtezo.activity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.basebean.Device;
import com.obtezo.tcp.BackInfoModelFour;
import com.obtezo.utils.Commons;
import com.obtezo.utils.SPUtil;

import java.util.List;

/**
 * The timers of a four-output device with custom icons (eight slots, BackInfoModelFour), opened
 * with "mac" and "backQueryObjFour". Each output has two slots, named after the output as the
 * control screen names it: the device's custom (else default) show names, overridden by the names
 * kept on the phone under mac + "ICONNAME".
 */
public class TimeSettingFourCustom extends BaseTimeSettingActivity {

    private String[] outputNames;

    @Override
    protected Object initialStatus() {
        return getIntent().getSerializableExtra("backQueryObjFour");
    }

    @Override
    protected int defaultSlotCount() {
        return 8;
    }

    @Override
    protected String slotName(int index) {
        String[] names = outputNames();
        int output = index / 2;
        String name = output < names.length && !TextUtils.isEmpty(names[output]) ? names[output] : "开关" + (output + 1);
        return name + " 定时" + (index % 2 + 1);
    }

    private String[] outputNames() {
        if (outputNames != null) {
            return outputNames;
        }
        outputNames = new String[4];
        SPUtil sp = SPUtil.getInstance(this);
        try {
            Device device = Commons.DEVICE.get(sp.getInt("position", 0));
            String shown = TextUtils.isEmpty(device.getCustomShowName()) ? device.getDefaultShowName()
                    : device.getCustomShowName();
            String[] arr = shown.split(",");
            for (int i = 0; i < 4 && i < arr.length; i++) {
                outputNames[i] = arr[i];
            }
        } catch (Exception e) {
        }
        try {
            String local = sp.getString(mac + "ICONNAME");
            if (!TextUtils.isEmpty(local)) {
                List<String> names = new Gson().fromJson(local, new TypeToken<List<String>>() {
                }.getType());
                if (names != null && names.size() == 4) {
                    for (int i = 0; i < 4; i++) {
                        if (!TextUtils.isEmpty(names.get(i))) {
                            outputNames[i] = names.get(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return outputNames;
    }

    public void onEventMainThread(BackInfoModelFour event) {
        showStatus(event);
    }
}
