/*
 * Pairs a country code with a country name.
 */
package com.obtezo.basebean;

/**
 * 国家代码的类
 */

public class CountryCode {

    public String countryCode;
    public String country;

    @Override
    public String toString() {
        return "CountryCode{" +
                "countryCode='" + countryCode + '\'' +
                ", country='" + country + '\'' +
                '}';
    }

    /**
     * Leaves both fields null so they can be filled one by one.
     */
    public CountryCode() {
    }

    public CountryCode(String countryCode, String country) {
        this.countryCode = countryCode;
        this.country = country;
    }
}
