/*
 * Holds one heater record plus a list of water readings, each reading carrying temperature, pH and
 * gathering time as strings. Phs is a static nested class, so it can be created on its own, and
 * Phs_History holds lists of this same type. Heater is an inner class, so each instance is tied to
 * an enclosing ChangeHot. All three types implement Serializable, so the outer object, its heater
 * and its readings can be serialized together.
 */
package com.obtezo.basebean;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description : 冷热
 */

public class ChangeHot implements Serializable {
    private Heater heater;

    /**
     * Stored by reference: the setter keeps the caller's ArrayList and the getter hands that same
     * list back, so changes made through either side show up here.
     */
    private ArrayList<Phs> phs;

    public Heater getHeater() {
        return heater;
    }

    public void setHeater(Heater heater) {
        this.heater = heater;
    }

    public ArrayList<Phs> getPhs() {
        return phs;
    }

    public void setPhs(ArrayList<Phs> phs) {
        this.phs = phs;
    }

    /**
     * Static, so a reading needs no enclosing ChangeHot instance.
     */
    public static class Phs implements Serializable {
        private String heaterWaterTemperature;

        private String heaterPh;

        private String heaterGatheringTime;

        public String getHeaterWaterTemperature() {
            return heaterWaterTemperature;
        }

        public void setHeaterWaterTemperature(String heaterWaterTemperature) {
            this.heaterWaterTemperature = heaterWaterTemperature;
        }

        public String getHeaterPh() {
            return heaterPh;
        }

        public void setHeaterPh(String heaterPh) {
            this.heaterPh = heaterPh;
        }

        public String getHeaterGatheringTime() {
            return heaterGatheringTime;
        }

        public void setHeaterGatheringTime(String heaterGatheringTime) {
            this.heaterGatheringTime = heaterGatheringTime;
        }


        /**
         * Writes one log line under tag "ssssr", joining time, pH and temperature with "---"; a
         * null field prints as "null".
         */
        public void show() {
            Log.i("ssssr", heaterGatheringTime + "---" + heaterPh + "---" + heaterWaterTemperature);
        }
    }

    /**
     * Non-static inner class: creating one needs an enclosing ChangeHot, and serializing one also
     * serializes that enclosing object through its hidden reference to it.
     */
    public class Heater implements Serializable {
        private String heaterId;

        private String heaterMacAddress;

        private String heaterVolume;

        private String heaterLong;

        private String heaterWidth;

        private String heaterHeight;

        private String heaterReminderTime;

        private String heaterCycle;

        public String getHeaterId() {
            return heaterId;
        }

        public void setHeaterId(String heaterId) {
            this.heaterId = heaterId;
        }

        public String getHeaterMacAddress() {
            return heaterMacAddress;
        }

        public void setHeaterMacAddress(String heaterMacAddress) {
            this.heaterMacAddress = heaterMacAddress;
        }

        public String getHeaterVolume() {
            return heaterVolume;
        }

        public void setHeaterVolume(String heaterVolume) {
            this.heaterVolume = heaterVolume;
        }

        public String getHeaterLong() {
            return heaterLong;
        }

        public void setHeaterLong(String heaterLong) {
            this.heaterLong = heaterLong;
        }

        public String getHeaterWidth() {
            return heaterWidth;
        }

        public void setHeaterWidth(String heaterWidth) {
            this.heaterWidth = heaterWidth;
        }

        public String getHeaterHeight() {
            return heaterHeight;
        }

        public void setHeaterHeight(String heaterHeight) {
            this.heaterHeight = heaterHeight;
        }

        public String getHeaterCycle() {
            return heaterCycle;
        }

        public void setHeaterCycle(String heaterCycle) {
            this.heaterCycle = heaterCycle;
        }

        public String getHeaterReminderTime() {
            return heaterReminderTime;
        }

        public void setHeaterReminderTime(String heaterReminderTime) {
            this.heaterReminderTime = heaterReminderTime;
        }

    }

}
