/*
 * Holds one package-private string s, read and written through its accessors.
 */
package com.obtezo.basebean;

public class ErrorSendObj {
    String s;

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }


}
