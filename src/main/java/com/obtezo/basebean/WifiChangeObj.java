/*
 * Wraps one content string behind a getter and setter; it starts null.
 */
package com.obtezo.basebean;

public class WifiChangeObj {

    String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
