package com.obtezo.airkiss;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * AirKiss: the Wi-Fi name and password spelled out in the lengths of UDP datagrams, which a device
 * listening to the air can read. Five rounds of: a leading part (1, 2, 3, 4 fifty times), the magic
 * code (total data length and the CRC-8 of the name, one nibble a length, twenty times), then
 * fifteen times the prefix code (password length and its CRC-8) and the data (password, a random
 * character, name) in sequences of four bytes, each sequence led by its CRC-8 and index. The device
 * answers with datagrams full of the random character.
 */
public class AirKissEncoder {

    private final List<Integer> encoded = new ArrayList<>();
    private final char randomChar;

    public AirKissEncoder(String ssid, String password) {
        randomChar = (char) (new Random().nextInt(0x7f - 0x21) + 0x21);
        byte[] name = ssid.getBytes(StandardCharsets.UTF_8);
        byte[] pwd = password.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[pwd.length + 1 + name.length];
        System.arraycopy(pwd, 0, data, 0, pwd.length);
        data[pwd.length] = (byte) randomChar;
        System.arraycopy(name, 0, data, pwd.length + 1, name.length);
        for (int round = 0; round < 5; round++) {
            for (int i = 0; i < 50; i++) {
                for (int n = 1; n <= 4; n++) {
                    encoded.add(n);
                }
            }
            magicCode(data.length, name);
            for (int i = 0; i < 15; i++) {
                prefixCode(pwd.length);
                for (int index = 0; index * 4 < data.length; index++) {
                    int count = Math.min(4, data.length - index * 4);
                    byte[] part = new byte[count];
                    System.arraycopy(data, index * 4, part, 0, count);
                    sequence(index, part);
                }
            }
        }
    }

    /** The datagram lengths to send, in order. */
    public int[] getEncodedData() {
        int[] lengths = new int[encoded.size()];
        for (int i = 0; i < lengths.length; i++) {
            lengths[i] = encoded.get(i);
        }
        return lengths;
    }

    /** The character the device sends back to say it has the data. */
    public char getRandomChar() {
        return randomChar;
    }

    private void magicCode(int length, byte[] name) {
        int crc = crc8(name);
        int first = (length >>> 4) & 0xf;
        int[] code = {first == 0 ? 0x08 : first, 0x10 | (length & 0xf), 0x20 | ((crc >>> 4) & 0xf), 0x30 | (crc & 0xf)};
        for (int i = 0; i < 20; i++) {
            for (int c : code) {
                encoded.add(c);
            }
        }
    }

    private void prefixCode(int length) {
        int crc = crc8(new byte[]{(byte) length});
        encoded.add(0x40 | ((length >>> 4) & 0xf));
        encoded.add(0x50 | (length & 0xf));
        encoded.add(0x60 | ((crc >>> 4) & 0xf));
        encoded.add(0x70 | (crc & 0xf));
    }

    private void sequence(int index, byte[] part) {
        byte[] content = new byte[part.length + 1];
        content[0] = (byte) index;
        System.arraycopy(part, 0, content, 1, part.length);
        encoded.add(0x80 | (crc8(content) & 0x7f));
        encoded.add(0x80 | index);
        for (byte b : part) {
            encoded.add((b & 0xff) | 0x100);
        }
    }

    /** CRC-8 (polynomial 0x31 reflected, start 0). */
    public static int crc8(byte[] bytes) {
        int crc = 0;
        for (byte b : bytes) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8c : crc >>> 1;
            }
        }
        return crc;
    }
}
