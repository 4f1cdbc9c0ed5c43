package com.obtezo.activity;

import com.obtezo.tcp.BackInfoModelSix_2A;

/**
 * Timer settings of the type 2a device (MainSix_2A_ControlActivity, Six_2A_Fragment): eight
 * slots, two periods for each of outlets 1-4. The status frame comes in as "BYTEOBJECT" from the
 * opener and then with every reply of the device.
 */
public class TimeSettingFour_2A extends TimeSettingSlots {

    private BackInfoModelSix_2A backQueryObj;

    @Override
    protected int getLayoutId() {
        return R.layout.timesetting_four_2a_activity;
    }

    @Override
    protected int getSlotCount() {
        return 8;
    }

    @Override
    protected int getIconNameCount() {
        return 6;
    }

    @Override
    protected String readIntent() {
        backQueryObj = (BackInfoModelSix_2A) getIntent().getSerializableExtra("BYTEOBJECT");
        show(backQueryObj);
        return getIntent().getStringExtra("MAC");
    }

    public void onEventMainThread(BackInfoModelSix_2A event) {
        backQueryObj = event;
        onStatus();
        show(event);
    }

    private void show(BackInfoModelSix_2A m) {
        if (m == null) {
            return;
        }
        showSlots(new byte[]{
                m.getTimer_onoff1(), m.getTimer_onoff2(), m.getTimer_onoff3(), m.getTimer_onoff4(),
                m.getTimer_onoff5(), m.getTimer_onoff6(), m.getTimer_onoff7(), m.getTimer_onoff8()},
                new byte[][]{
                m.getTimer_time1(), m.getTimer_time2(), m.getTimer_time3(), m.getTimer_time4(),
                m.getTimer_time5(), m.getTimer_time6(), m.getTimer_time7(), m.getTimer_time8()});
    }
}
