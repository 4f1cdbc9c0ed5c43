package com.obtezo.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 of a password, as userLogin sends it and the login is saved ("md5").
 */
public class MD5Util {

    /** MD5 of the text's UTF-8 bytes, 32 lowercase hex digits. */
    public static String GetMD5(String text) {
        try {
            return ByteUtil.bytesToHexString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
