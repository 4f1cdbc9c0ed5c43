package com.obtezo.basebean;

/**
 * A district or county of the region picker (assets/province_data.xml), with its postcode.
 */
public class DistrictModel {

    private String name;
    private String zipcode;

    public DistrictModel(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }
}
