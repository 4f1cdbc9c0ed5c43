/*
 * Holds the header fields that the message models here extend: a type byte, a check byte, a remote
 * header length byte, a two-byte CRC16 field, and six-byte source and destination arrays.
 * Subclasses add their own payload fields and inherit these accessors.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class HeadModel implements Serializable {

    private static final long serialVersionUID = 7351497431272185642L;
    private byte type;
    private byte check_code; //1
    private byte remote_len;  //1 远程包头长度
    /**
     * These default sizes hold only by convention. The array setters store the caller's reference
     * without copying it or checking its length, so a later change to that array shows through
     * here.
     */
    private byte[] crc16_code = new byte[2]; // 2
    private byte[] src = new byte[6]; //6

    private byte[] dest = new byte[6]; //6

    public HeadModel() {
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getCheck_code() {
        return check_code;
    }

    public void setCheck_code(byte check_code) {
        this.check_code = check_code;
    }

    public void setRemote_len(byte remote_len) {
        this.remote_len = remote_len;
    }

    public byte[] getSrc() {
        return src;
    }

    public void setSrc(byte[] src) {
        this.src = src;
    }

    public byte[] getDest() {
        return dest;
    }

    public void setDest(byte[] dest) {
        this.dest = dest;
    }

    public byte getRemote_len() {
        return remote_len;
    }


    public byte[] getCrc16_code() {
        return crc16_code;
    }

    public void setCrc16_code(byte[] crc16_code) {
        this.crc16_code = crc16_code;
    }
}
