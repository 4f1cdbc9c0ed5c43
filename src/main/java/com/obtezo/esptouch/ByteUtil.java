package com.obtezo.esptouch;

/** Byte helpers of the ESPTouch and AirKiss replies. */
public class ByteUtil {

    /** count bytes from offset as lowercase hex without separators: a device MAC such as "18fe349aa3c4". */
    public static String parseBssid(byte[] bytes, int offset, int count) {
        StringBuilder s = new StringBuilder();
        for (int i = offset; i < offset + count; i++) {
            s.append(String.format("%02x", bytes[i] & 0xff));
        }
        return s.toString();
    }
}
