/*
 * Holds one bound device as the server lists it. type and isBlacklist are public fields read
 * directly, and the rest sit behind getters. The only constructor sets just bind, and the only
 * setters are for macAddress, showName, storeName and edText, so through this class no other
 * private field can change after creation. Being Serializable, a whole Device can be passed along,
 * for example in an Intent extra.
 */
package com.obtezo.basebean;

import java.io.Serializable;

/**
 * A device bound to the user, as the server lists it. type (the model code: "1c", "aa", "bd",
 * "2a", "2b", "3a", "2f", "3f", "4f", "5f") and controlAmount/timerAmount choose its control
 * screen; isBlacklist "1" sends it to the blacklist screen.
 */
public class Device implements Serializable {

    /**
     * Kept fixed so that serialized Devices stay readable while this stays the same; changing it
     * makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Public and without accessors, so callers read and compare the model code directly as a
     * string.
     */
    public String type;
    public String isBlacklist;

    private String deviceId;
    private String macAddress;
    private String showName;
    private String storeName;
    /**
     * These are Integer rather than int, so they can be null when absent, and unboxing a null into
     * an int throws NullPointerException.
     */
    private Integer controlAmount;
    private Integer timerAmount;
    private venderList venderList;
    private String isMaster;
    private String isWorkModel;
    private String isLightness;
    private String isSarkLamp;
    private String isCustomIcon;
    private String allIconName;
    private String customIconName;
    private String defaultIconName;
    private String customShowName;
    private String defaultShowName;
    private String iconLink;
    private String deviceIp;
    private String userId;

    /** The "add a device" cell of the grid, not a device of the server's list. */
    private boolean bind;
    /**
     * Starts false and changes only through setEdText; toString leaves it out.
     */
    private boolean edText;

    /**
     * Every other field starts null, or false for edText, until set. Passing true marks the add
     * cell.
     */
    public Device(boolean bind) {
        this.bind = bind;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Integer getControlAmount() {
        return controlAmount;
    }

    public Integer getTimerAmount() {
        return timerAmount;
    }

    public venderList getVenderList() {
        return venderList;
    }

    public String getIsMaster() {
        return isMaster;
    }

    public String getIsWorkModel() {
        return isWorkModel;
    }

    public String getIsLightness() {
        return isLightness;
    }

    public String getIsSarkLamp() {
        return isSarkLamp;
    }

    public String getIsCustomIcon() {
        return isCustomIcon;
    }

    public String getAllIconName() {
        return allIconName;
    }

    public String getCustomIconName() {
        return customIconName;
    }

    public String getDefaultIconName() {
        return defaultIconName;
    }

    public String getCustomShowName() {
        return customShowName;
    }

    public String getDefaultShowName() {
        return defaultShowName;
    }

    public String getIconLink() {
        return iconLink;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isBind() {
        return bind;
    }

    public boolean isEdText() {
        return edText;
    }

    public void setEdText(boolean edText) {
        this.edText = edText;
    }

    @Override
    public String toString() {
        // Prints only the identity and control fields, and a null field prints as "null".
        return "Device{deviceId=" + deviceId + ", macAddress=" + macAddress + ", showName=" + showName
                + ", type=" + type + ", controlAmount=" + controlAmount + ", timerAmount=" + timerAmount + "}";
    }
}
