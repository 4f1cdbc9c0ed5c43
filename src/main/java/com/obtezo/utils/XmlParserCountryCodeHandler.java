/*
 * Collects one CountryCode per country element, in document order, and ignores all other elements.
 * An attribute an element lacks reaches the constructor as null.
 */
package com.obtezo.utils;

import com.obtezo.basebean.CountryCode;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for the asset CountryList.xml: each
 * {@code <country name="中国" code="86"/>} becomes a CountryCode.
 */
public class XmlParserCountryCodeHandler extends DefaultHandler {

    /**
     * Filled while the parse runs. Read it through getDataList only after the parse ends.
     */
    private List<CountryCode> dataList = new ArrayList<CountryCode>();

    public List<CountryCode> getDataList() {
        return dataList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("country".equals(qName)) {
            // The constructor takes the code first and the name second.
            dataList.add(new CountryCode(attributes.getValue("code"), attributes.getValue("name")));
        }
    }
}
