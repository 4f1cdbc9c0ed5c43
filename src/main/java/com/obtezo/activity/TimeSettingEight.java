package com.obtezo.activity;

import com.obtezo.tcp.BackInfoModelEight;

/**
 * Timer settings of the eight-channel device (MainEightControlActivity, SevenFragment,
 * MainActivity): fourteen slots, two periods for each of outlets 1-7. The status frame comes in
 * as "backQueryObjSeven" from the opener and then with every reply of the device.
 */
public class TimeSettingEight extends TimeSettingSlots {

    private BackInfoModelEight backQueryObj;

    @Override
    protected int getLayoutId() {
        return R.layout.timesetting_seven_activity;
    }

    @Override
    protected int getSlotCount() {
        return 14;
    }

    @Override
    protected int getIconNameCount() {
        return 8;
    }

    @Override
    protected String readIntent() {
        backQueryObj = (BackInfoModelEight) getIntent().getSerializableExtra("backQueryObjSeven");
        show(backQueryObj);
        return getIntent().getStringExtra("mac");
    }

    public void onEventMainThread(BackInfoModelEight event) {
        backQueryObj = event;
        onStatus();
        show(event);
    }

    private void show(BackInfoModelEight m) {
        if (m == null) {
            return;
        }
        showSlots(new byte[]{
                m.getTimer_onoff1(), m.getTimer_onoff2(), m.getTimer_onoff3(), m.getTimer_onoff4(),
                m.getTimer_onoff5(), m.getTimer_onoff6(), m.getTimer_onoff7(), m.getTimer_onoff8(),
                m.getTimer_onoff9(), m.getTimer_onoff10(), m.getTimer_onoff11(), m.getTimer_onoff12(),
                m.getTimer_onoff13(), m.getTimer_onoff14()},
                new byte[][]{
                m.getTimer_time1(), m.getTimer_time2(), m.getTimer_time3(), m.getTimer_time4(),
                m.getTimer_time5(), m.getTimer_time6(), m.getTimer_time7(), m.getTimer_time8(),
                m.getTimer_time9(), m.getTimer_time10(), m.getTimer_time11(), m.getTimer_time12(),
                m.getTimer_time13(), m.getTimer_time14()});
    }
}
