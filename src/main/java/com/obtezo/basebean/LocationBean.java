package com.obtezo.basebean;

/**
 * The address parts of a location fix, posted on EventBus by MyLocationListener.
 */
public class LocationBean {
    public String province;
    public String city;
    public String district;
    public String street;

    public LocationBean(String province, String city, String district, String street) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }
}
