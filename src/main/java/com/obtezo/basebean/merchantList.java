/*
 * A dealer shop record that code here only reads. Every field is private and has a getter but no
 * setter, so its values can only arrive through reflection-based deserialization. It is
 * Serializable, so it can travel inside a serialized User.
 */
package com.obtezo.basebean;

import java.io.Serializable;

/**
 * A dealer shop (merchantListInf, defaultShop, the user's default shop). startTime and endTime are
 * "HH:mm:ss".
 */
public class merchantList implements Serializable {

    /**
     * An int, so it reads 0 when the source carried no id.
     */
    private int merchantId;
    private String shopName;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String road;
    private String mainBusiness;
    private String contactPhone;
    private String salutation;
    /**
     * Kept as text, so code that compares opening hours must parse the "HH:mm:ss" form itself.
     */
    private String startTime;
    private String endTime;

    public int getMerchantId() {
        return merchantId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getRoad() {
        return road;
    }

    public String getMainBusiness() {
        return mainBusiness;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getSalutation() {
        return salutation;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
