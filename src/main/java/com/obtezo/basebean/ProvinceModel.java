package com.obtezo.basebean;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of the region picker and its cities.
 */
public class ProvinceModel {

    private String name;
    private List<CityModel> cityList = new ArrayList<CityModel>();

    public ProvinceModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }
}
