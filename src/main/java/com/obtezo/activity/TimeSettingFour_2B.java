package com.obtezo.activity;

import com.obtezo.tcp.BackInfoModelFour_2B;

/**
 * Timer settings of the type 2b device (MainFour_2B_ControlActivity, Four_2B_Fragment): eight
 * slots, two periods for each of outlets 1-4. The status frame comes in as "BYTEOBJECT" from the
 * opener and then with every reply of the device.
 */
public class TimeSettingFour_2B extends TimeSettingSlots {

    private BackInfoModelFour_2B backQueryObj;

    @Override
    protected int getLayoutId() {
        return R.layout.timesetting_four_2b_activity;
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
        backQueryObj = (BackInfoModelFour_2B) getIntent().getSerializableExtra("BYTEOBJECT");
        show(backQueryObj);
        return getIntent().getStringExtra("MAC");
    }

    public void onEventMainThread(BackInfoModelFour_2B event) {
        backQueryObj = event;
        onStatus();
        show(event);
    }

    private void show(BackInfoModelFour_2B m) {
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
