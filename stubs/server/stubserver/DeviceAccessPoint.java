package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A stand-in, written for this project, for an aquarium socket in set-up mode, as the app reaches it
 * on the device's own hotspot and over SmartConfig. JDK only.
 * <ul>
 * <li>UDP port 333 (the frames of com.obtezo.tcp; byte 14 is the frame length): 0x12 carries the home
 * Wi-Fi name and password (20 bytes each, or 45 each from Bluetooth); 0x14 restarts the device; 0x13
 * resets it to factory settings, forgetting the Wi-Fi. Each is answered to the sender with the 20-byte
 * status frame: type 0, the request's code, the device's MAC, six zero bytes, length 0x14, status 1,
 * vendor 0, hardware type 0, CRC 00 00.</li>
 * <li>TCP port 333, the older set-up: one 0x07 frame with the Wi-Fi name and password, answered with
 * the same status frame.</li>
 * <li>UDP port 7001, ESPTouch: it reads the lengths of the datagrams (see com.obtezo.esptouch.EsptouchTask),
 * and once it has the password and the checks agree it answers the sender on UDP port 18266 with the
 * total length, its MAC and its IPv4 address.</li>
 * </ul>
 * Run it with {@link #start(String)}; the app finds it through the settings device_ap_host
 * and broadcast_host.
 */
public class DeviceAccessPoint {

    static final int AP_PORT = 333, ESPTOUCH_PORT = 7001, ESPTOUCH_REPLY_PORT = 18266;

    private final byte[] mac;
    private final DatagramSocket udp;
    private final ServerSocket tcp;
    private final DatagramSocket esptouch;
    private final Thread tcpThread;
    private volatile boolean running = true;

    /** The Wi-Fi the device was last given, or null after a reset. */
    private String wifiName, wifiPassword;
    private int restarts, resets;

    /** ESPTouch data read so far: index to byte, and the lengths just before. */
    private final Map<Integer, Integer> espData = new HashMap<>();
    private int espPrev = -1, espMarker = -1;

    /** Starts the device with this MAC (12 hex digits) as the app expects it, on 127.0.0.1. */
    public static DeviceAccessPoint start(String macHex) throws IOException {
        return new DeviceAccessPoint(macHex);
    }

    private DeviceAccessPoint(String macHex) throws IOException {
        mac = new byte[6];
        for (int i = 0; i < 6; i++) {
            mac[i] = (byte) Integer.parseInt(macHex.substring(2 * i, 2 * i + 2), 16);
        }
        InetAddress host = InetAddress.getByName("127.0.0.1");
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(host, AP_PORT));
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(host, AP_PORT));
        esptouch = new DatagramSocket(null);
        esptouch.setReuseAddress(true);
        esptouch.bind(new InetSocketAddress(host, ESPTOUCH_PORT));
        thread("device-ap-udp", this::serveUdp);
        tcpThread = thread("device-ap-tcp", this::serveTcp);
        thread("device-esptouch", this::serveEsptouch);
    }

    private static Thread thread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    public synchronized String wifiName() {
        return wifiName;
    }

    public synchronized String wifiPassword() {
        return wifiPassword;
    }

    public synchronized int restarts() {
        return restarts;
    }

    public synchronized int resets() {
        return resets;
    }

    public void stop() {
        running = false;
        udp.close();
        esptouch.close();
        try {
            tcp.close();
            // the port is let go only once the thread waiting in accept has left it
            tcpThread.join(6000);
        } catch (IOException | InterruptedException e) {
            // closing anyway
        }
    }

    /**
     * The device's answer to one set-up frame (also what it notifies over Bluetooth), or null when the
     * frame is not one it knows.
     */
    public synchronized byte[] answer(byte[] frame, int length) {
        if (length < 17 || (frame[14] & 0xff) > length) {
            return null;
        }
        int code = frame[1];
        switch (code) {
            case 0x12: // Wi-Fi set-up: name and password, each half of the body (0x12: of its length byte)
            case 0x07: {
                int field = ((code == 0x12 ? frame[14] & 0xff : length) - 17) / 2;
                if (field <= 0) {
                    return null;
                }
                wifiName = text(frame, 15, field);
                wifiPassword = text(frame, 15 + field, field);
                return status(code);
            }
            case 0x14: // restart
                restarts++;
                return status(code);
            case 0x13: // factory reset
                resets++;
                wifiName = null;
                wifiPassword = null;
                return status(code);
            default:
                return null;
        }
    }

    private static String text(byte[] frame, int from, int size) {
        int end = from;
        while (end < from + size && frame[end] != 0) {
            end++;
        }
        return new String(frame, from, end - from, StandardCharsets.UTF_8);
    }

    private byte[] status(int code) {
        byte[] reply = new byte[20];
        reply[1] = (byte) code;
        System.arraycopy(mac, 0, reply, 2, 6);
        reply[14] = 0x14;
        reply[15] = 0x01;
        return reply;
    }

    private void serveUdp() {
        byte[] buffer = new byte[512];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                byte[] reply = answer(packet.getData(), packet.getLength());
                if (reply != null) {
                    udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                // one bad datagram: go on
            }
        }
    }

    private void serveTcp() {
        while (running) {
            try (Socket client = tcp.accept()) {
                client.setSoTimeout(5000);
                InputStream in = client.getInputStream();
                byte[] frame = new byte[512];
                int n = 0, r;
                while (n < 57 && (r = in.read(frame, n, frame.length - n)) > 0) {
                    n += r;
                }
                byte[] reply = answer(frame, n);
                if (reply != null) {
                    OutputStream out = client.getOutputStream();
                    out.write(reply);
                    out.flush();
                }
            } catch (SocketException e) {
                if (!running) {
                    return;
                }
            } catch (IOException e) {
                // the app went away: wait for the next one
            }
        }
    }

    private void serveEsptouch() {
        byte[] buffer = new byte[1600];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                esptouch.receive(packet);
                byte[] reply = espTouchLength(packet.getLength());
                if (reply != null) {
                    esptouch.send(new DatagramPacket(reply, reply.length, packet.getAddress(), ESPTOUCH_REPLY_PORT));
                }
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                // go on
            }
        }
    }

    /**
     * Takes one ESPTouch datagram length. Each data byte comes as three lengths: (crc high, data
     * high) + 40, 0x100 + index + 40, (crc low, data low) + 40. Returns the reply once the device
     * has every byte up to the end of the password and their XOR agrees.
     */
    synchronized byte[] espTouchLength(int length) {
        int value = length - 40;
        if (espMarker >= 0 && espPrev >= 0 && value >= 0 && value < 0x100) {
            int data = ((espPrev & 0xf) << 4) | (value & 0xf);
            int crc = (espPrev & 0xf0) | ((value >> 4) & 0xf);
            if (crc8(new byte[]{(byte) data, (byte) espMarker}) == crc) {
                espData.put(espMarker, data);
            }
            espMarker = -1;
            espPrev = -1;
            return espTouchDone();
        }
        if (value >= 0x100 && value < 0x200 && espPrev >= 0) {
            espMarker = value - 0x100;
            return null;
        }
        espMarker = -1;
        espPrev = value >= 0 && value < 0x100 ? value : -1;
        return null;
    }

    private byte[] espTouchDone() {
        Integer total = espData.get(0), pwdLen = espData.get(1);
        if (total == null || pwdLen == null) {
            return null;
        }
        int known = 9 + pwdLen;
        int xor = 0;
        for (int i = 0; i < known; i++) {
            Integer b = espData.get(i);
            if (b == null) {
                return null;
            }
            if (i != 4) {
                xor ^= b;
            }
        }
        byte[] pwd = new byte[pwdLen];
        for (int i = 0; i < pwdLen; i++) {
            pwd[i] = (byte) (int) espData.get(9 + i);
        }
        // The name is not in the data unless the network is hidden (it is in the XOR); a device
        // learns it from the air, so the stand-in checks the XOR only when the name is there too.
        int ssidLen = total - 9 - pwdLen;
        boolean haveName = true;
        byte[] name = new byte[Math.max(ssidLen, 0)];
        for (int i = 0; i < name.length; i++) {
            Integer b = espData.get(known + i);
            if (b == null) {
                haveName = false;
                break;
            }
            name[i] = (byte) (int) b;
            xor ^= b;
        }
        if (haveName && xor != espData.get(4)) {
            return null;
        }
        wifiPassword = new String(pwd, StandardCharsets.UTF_8);
        if (haveName) {
            wifiName = new String(name, StandardCharsets.UTF_8);
        }
        espData.clear();
        byte[] reply = new byte[11];
        reply[0] = (byte) (int) total;
        System.arraycopy(mac, 0, reply, 1, 6);
        reply[7] = 127;
        reply[10] = 1;
        return reply;
    }

    /** CRC-8 (polynomial 0x31 reflected, start 0), as ESPTouch uses it. */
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
}
