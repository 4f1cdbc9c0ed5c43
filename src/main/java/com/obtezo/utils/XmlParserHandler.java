/*
 * Builds a province, city and district tree as SAX start events arrive. The province and city
 * fields hold the element opened most recently, and each new city or district is attached to them.
 * Because end tags are not handled, the file's nesting order alone decides the parent.
 */
package com.obtezo.utils;

import com.obtezo.basebean.CityModel;
import com.obtezo.basebean.DistrictModel;
import com.obtezo.basebean.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads assets/province_data.xml: province elements holding city elements holding district
 * elements, each with a name attribute; a district also has a zipcode.
 */
public class XmlParserHandler extends DefaultHandler {

    private List<ProvinceModel> dataList = new ArrayList<ProvinceModel>();
    /**
     * Current parents; they are replaced only when the next province or city opens.
     */
    private ProvinceModel province;
    private CityModel city;

    public List<ProvinceModel> getDataList() {
        return dataList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("province".equals(qName)) {
            province = new ProvinceModel(attributes.getValue("name"));
            dataList.add(province);
        } else if ("city".equals(qName)) {
            city = new CityModel(attributes.getValue("name"));
            // A city before any province, or a district before any city, finds a null parent and
            // throws NullPointerException.
            province.getCityList().add(city);
        } else if ("district".equals(qName)) {
            city.getDistrictList().add(new DistrictModel(attributes.getValue("name"), attributes.getValue("zipcode")));
        }
    }
}
