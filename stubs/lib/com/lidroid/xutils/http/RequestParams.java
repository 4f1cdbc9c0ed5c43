// A stand-in for xUtils 2's RequestParams, written for this project: the fields of a form.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> fields = new ArrayList<>();
    /** Files to upload: the request is then sent as multipart/form-data. */
    final List<Object[]> files = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        fields.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        files.add(new Object[]{name, file});
    }

    List<String[]> fields() {
        return fields;
    }

    /** The fields as an application/x-www-form-urlencoded body. */
    String toForm() throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (String[] field : fields) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(field[0], "UTF-8")).append('=').append(URLEncoder.encode(field[1], "UTF-8"));
        }
        return form.toString();
    }
}
