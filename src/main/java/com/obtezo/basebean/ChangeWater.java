package com.obtezo.basebean;

import java.io.Serializable;

/**
 * Holds water-change reminder settings as strings: days until the next reminder, whether water was
 * changed today, the reminder date and the cycle length.
 */
public class ChangeWater implements Serializable {

    /**
     * todayRemind : 1 //XX天后提醒换水 -1未设置|0今天提醒|1:xx天后提醒
     * remindCycle : 3 //提醒周期1~7天
     * waterRemind : 0  //0今日未换水|1=今日已换水
     */
    private String todayRemind;
    private String waterRemind;
    /**
     * Has no value rule in the comment above, unlike the other three fields.
     */
    private String remindDate;
    private String remindCycle;

    public String getTodayRemind() {
        return todayRemind;
    }

    public void setTodayRemind(String todayRemind) {
        this.todayRemind = todayRemind;
    }

    public String getWaterRemind() {
        return waterRemind;
    }

    public void setWaterRemind(String waterRemind) {
        this.waterRemind = waterRemind;
    }

    public String getRemindDate() {
        return remindDate;
    }

    public void setRemindDate(String remindDate) {
        this.remindDate = remindDate;
    }

    public String getRemindCycle() {
        return remindCycle;
    }

    public void setRemindCycle(String remindCycle) {
        this.remindCycle = remindCycle;
    }

    /**
     * Lists all four fields, which makes it useful for logging a whole reminder state at once.
     */
    @Override
    public String toString() {
        return "ChangeWater [todayRemind=" + todayRemind + ", waterRemind=" + waterRemind + ", remindDate=" + remindDate
                + ", remindCycle=" + remindCycle + "]";
    }
}
