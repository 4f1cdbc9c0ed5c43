package com.obtezo.esptouch;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.obtezo.utils.HttpManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * ESPTouch (SmartConfig). The phone sends datagrams to the broadcast address (the setting
 * broadcast_host) on port 7001; only their lengths carry data. First a guide of lengths 515, 514,
 * 513, 512 for 2 s, then the data for 4 s, over and over. Each data byte, with its index, goes as
 * three lengths: (crc high nibble, data high nibble) + 40, 0x100 + index + 40, and (crc low nibble,
 * data low nibble) + 40, the crc being the CRC-8 of the byte and its index. The data are: total
 * length, password length, CRC-8 of the name, CRC-8 of the BSSID, the XOR of all the data, the
 * phone's IPv4 address, the password, and the name when the network is hidden. The device answers
 * on UDP port 18266 with total length, its 6-byte MAC and its IPv4 address.
 */
public class EsptouchTask implements IEsptouchTask {

    private static final int TARGET_PORT = 7001;
    private static final int LISTEN_PORT = 18266;
    private static final int EXTRA_LEN = 40;
    private static final int HEAD_LEN = 5;
    private static final long TIMEOUT_MS = 58000;
    private static final long GUIDE_MS = 2000;
    private static final long DATA_MS = 4000;
    private static final int INTERVAL_MS = 8;

    private final byte[] ssid;
    private final byte[] password;
    private final int[] guide = {515, 514, 513, 512};
    private final int[] data;
    private final InetAddress target;
    private volatile boolean interrupted;
    private volatile DatagramSocket socket;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
        this(apSsid, apBssid, apPassword, false, context);
    }

    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, Context context) {
        ssid = apSsid.getBytes(StandardCharsets.UTF_8);
        password = apPassword.getBytes(StandardCharsets.UTF_8);
        data = encode(ssid, parseMac(apBssid), password, localIp(context), isSsidHidden);
        InetAddress address;
        try {
            address = InetAddress.getByName(HttpManager.BROADCAST_HOST);
        } catch (IOException e) {
            address = null;
        }
        target = address;
    }

    @Override
    public IEsptouchResult executeForResult() {
        long start = System.currentTimeMillis();
        byte[] filler = new byte[1500];
        byte[] answer = new byte[64];
        try (DatagramSocket s = new DatagramSocket(null)) {
            socket = s;
            s.setReuseAddress(true);
            s.setBroadcast(true);
            s.bind(new InetSocketAddress(LISTEN_PORT));
            s.setSoTimeout(INTERVAL_MS);
            int expected = ssid.length + password.length + 9;
            int guideAt = 0, dataAt = 0;
            while (!interrupted && System.currentTimeMillis() - start < TIMEOUT_MS) {
                long phase = (System.currentTimeMillis() - start) % (GUIDE_MS + DATA_MS);
                int length;
                if (phase < GUIDE_MS) {
                    length = guide[guideAt++ % guide.length];
                } else {
                    length = data[dataAt++ % data.length];
                }
                if (target != null) {
                    s.send(new DatagramPacket(filler, length, target, TARGET_PORT));
                }
                try {
                    DatagramPacket packet = new DatagramPacket(answer, answer.length);
                    s.receive(packet);
                    if (packet.getLength() >= 11 && (answer[0] & 0xff) == expected) {
                        return new Result(true, ByteUtil.parseBssid(answer, 1, 6), false);
                    }
                } catch (SocketTimeoutException e) {
                    // nothing yet: send on
                }
            }
        } catch (IOException e) {
            // a closed socket after interrupt, or no network
        } finally {
            socket = null;
        }
        return new Result(false, null, interrupted);
    }

    @Override
    public void interrupt() {
        interrupted = true;
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
    }

    /** The datagram lengths that spell out the data. */
    static int[] encode(byte[] ssid, byte[] bssid, byte[] password, byte[] ip, boolean ssidHidden) {
        int totalLen = HEAD_LEN + ip.length + password.length + ssid.length;
        List<Integer> bytes = new ArrayList<>();
        bytes.add(totalLen);
        bytes.add(password.length);
        bytes.add(crc8(ssid));
        bytes.add(crc8(bssid));
        bytes.add(0);
        for (byte b : ip) {
            bytes.add(b & 0xff);
        }
        for (byte b : password) {
            bytes.add(b & 0xff);
        }
        int xor = 0;
        for (int b : bytes) {
            xor ^= b;
        }
        for (byte b : ssid) {
            xor ^= b & 0xff;
            if (ssidHidden) {
                bytes.add(b & 0xff);
            }
        }
        bytes.set(4, xor);
        int[] lengths = new int[bytes.size() * 3];
        for (int i = 0; i < bytes.size(); i++) {
            int b = bytes.get(i);
            int crc = crc8(new byte[]{(byte) b, (byte) i});
            lengths[3 * i] = (((crc >> 4) << 4) | (b >> 4)) + EXTRA_LEN;
            lengths[3 * i + 1] = 0x100 + (i & 0xff) + EXTRA_LEN;
            lengths[3 * i + 2] = (((crc & 0xf) << 4) | (b & 0xf)) + EXTRA_LEN;
        }
        return lengths;
    }

    /** CRC-8 (polynomial 0x31 reflected, start 0). */
    static int crc8(byte[] bytes) {
        int crc = 0;
        for (byte b : bytes) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8c : crc >>> 1;
            }
        }
        return crc;
    }

    /** "aa:bb:cc:dd:ee:ff" -> 6 bytes; anything unreadable gives zeros. */
    private static byte[] parseMac(String bssid) {
        byte[] mac = new byte[6];
        if (bssid == null) {
            return mac;
        }
        String hex = bssid.replace(":", "").replace("-", "");
        for (int i = 0; i < 6 && 2 * i + 2 <= hex.length(); i++) {
            try {
                mac[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            } catch (NumberFormatException e) {
                return new byte[6];
            }
        }
        return mac;
    }

    /** The phone's IPv4 address on the Wi-Fi, lowest byte first as WifiManager gives it. */
    private static byte[] localIp(Context context) {
        int ip = 0;
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && wifi.getConnectionInfo() != null) {
            ip = wifi.getConnectionInfo().getIpAddress();
        }
        return new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
    }

    private static class Result implements IEsptouchResult {
        private final boolean suc;
        private final String bssid;
        private final boolean cancelled;

        Result(boolean suc, String bssid, boolean cancelled) {
            this.suc = suc;
            this.bssid = bssid;
            this.cancelled = cancelled;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
