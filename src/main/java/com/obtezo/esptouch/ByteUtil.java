package com.obtezo.esptouch;

import java.util.Arrays;

/** Byte helpers of the ESPTouch and AirKiss replies. */
public class ByteUtil {

    /** count bytes from offset as lowercase hex without separators: a device MAC such as "18fe349aa3c4". */
    public static String parseBssid(byte[] bytes, int offset, int count) {
        return com.obtezo.utils.ByteUtil.bytesToHexString(Arrays.copyOfRange(bytes, offset, offset + count));
    }
}
