// Stand-in, written for this project, for the Baidu location SDK's BDLocation (com.baidu.location),
// a positioning service that no registry serves. A location holds what the service found; the
// stand-in service finds none (loc type 0), so all parts are empty.
package com.baidu.location;

public class BDLocation {

    private int locType;
    private String addrStr;
    private double longitude;
    private double latitude;
    private String province;
    private String city;
    private String district;
    private String street;

    /** 61: satellite fix, 161: network fix, anything else: no fix. */
    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
