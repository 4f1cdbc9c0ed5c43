/*
 * Holds a 20-byte name field and a two-byte field on top of the header fields, with plain
 * accessors.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class OrderFunctionCode7 extends HeadModel implements Serializable {

    private static final long serialVersionUID = -2850693828437805283L;

    private byte[] realm_name = new byte[20];                 //域名长度必须为20
    private byte[] huanj = new byte[2];   //两个字节

    public byte[] getRealm_name() {
        return realm_name;
    }

    /**
     * Stores the given array reference unchanged, so the length of 20 noted on the field is not
     * enforced here.
     */
    public void setRealm_name(byte[] realm_name) {
        this.realm_name = realm_name;
    }

    public byte[] getHuanj() {
        return huanj;
    }

    /**
     * Likewise takes any array as given, so the two-byte size depends on callers.
     */
    public void setHuanj(byte[] huanj) {
        this.huanj = huanj;
    }

}
