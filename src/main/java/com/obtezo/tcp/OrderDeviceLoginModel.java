/*
 * Holds a device login record on top of the header fields: vendor, hardware type and version bytes
 * plus a four-byte address. Plain accessors read and write each field.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class OrderDeviceLoginModel extends HeadModel implements Serializable {

    private static final long serialVersionUID = 5329299292101065390L;
    private byte vendor; //1
    private byte hardware_type; //1
    private byte version;
    /**
     * Each of the four bytes is signed, so a value above 127 reads back negative, for example 192
     * as -64, unless masked with & 0xFF. The setter stores the given array without checking its
     * length.
     */
    private byte[] login_ip = new byte[4]; //4

    public byte getVendor() {
        return vendor;
    }

    public void setVendor(byte vendor) {
        this.vendor = vendor;
    }

    public byte getHardware_type() {
        return hardware_type;
    }

    public void setHardware_type(byte hardware_type) {
        this.hardware_type = hardware_type;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public byte[] getLogin_ip() {
        return login_ip;
    }

    public void setLogin_ip(byte[] login_ip) {
        this.login_ip = login_ip;
    }

}
