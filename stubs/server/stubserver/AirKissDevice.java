package stubserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A stand-in, written for this project, for an aquarium socket or pet device in AirKiss set-up, as the
 * app's 一键联网 reaches it (com.obtezo.activity.newbind.AirKissUtil). JDK only. The app itself holds UDP
 * port 10000, so this runs on another host or network namespace, on its own (see the README).
 * <p>
 * It listens on UDP port 10000 and reads only the lengths of the datagrams (see
 * com.obtezo.airkiss.AirKissEncoder): the magic code (data length and the CRC-8 of the Wi-Fi name, a
 * nibble a length: 0x00-0x0f with 8 for 0, then 0x10, 0x20, 0x30), the prefix code (password length and
 * its CRC-8: 0x40, 0x50, 0x60, 0x70) and the sequences (0x80 | CRC-8 of index and bytes, 0x80 | index,
 * then up to four 0x100 | byte). Once it has every byte of the data (password, a random character,
 * name) and the CRCs agree, it answers the sender on UDP port 10000 with seven bytes, the random
 * character and its MAC, ten times; it answers a stream once, until the sender has paused.
 * <p>
 * Run: java stubserver.AirKissDevice &lt;MAC, 12 hex digits&gt;; it serves until killed.
 */
public class AirKissDevice {

    static final int PORT = 10000, REPLIES = 10, PAUSE_MS = 1000;

    private final byte[] mac = new byte[6];
    private final DatagramSocket socket;

    /** The last four lengths, oldest first. */
    private final int[] last = new int[4];
    /** From the magic and prefix codes (-1: not read yet). */
    private int total = -1, nameCrc, passwordLength = -1;
    /** The data bytes read so far, by position, and the sequence being read: CRC, index, bytes. */
    private final Map<Integer, Integer> data = new HashMap<>();
    private final List<Integer> sequence = new ArrayList<>();
    private long lastPacket;
    private boolean answered;

    public static void main(String[] args) throws IOException {
        AirKissDevice device = new AirKissDevice(args[0]);
        System.out.println("AirKiss device " + args[0] + " on UDP port " + PORT);
        device.serve();
    }

    private AirKissDevice(String macHex) throws IOException {
        for (int i = 0; i < 6; i++) {
            mac[i] = (byte) Integer.parseInt(macHex.substring(2 * i, 2 * i + 2), 16);
        }
        socket = new DatagramSocket(PORT);
    }

    private void serve() throws IOException {
        byte[] buffer = new byte[1600];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            byte[] reply = take(packet.getLength());
            for (int i = 0; reply != null && i < REPLIES; i++) {
                socket.send(new DatagramPacket(reply, reply.length, packet.getAddress(), PORT));
            }
        }
    }

    /** Takes one datagram length; gives the reply once the data is whole. */
    private byte[] take(int length) {
        long now = System.currentTimeMillis();
        if (now - lastPacket > PAUSE_MS) {
            answered = false;
        }
        lastPacket = now;
        System.arraycopy(last, 1, last, 0, 3);
        last[3] = length;
        if (isCode(0x00)) { // a new round: the magic code
            total = ((last[0] == 8 ? 0 : last[0]) << 4) | (last[1] & 0xf);
            nameCrc = ((last[2] & 0xf) << 4) | (last[3] & 0xf);
            data.clear();
        } else if (isCode(0x40)) {
            int n = ((last[0] & 0xf) << 4) | (last[1] & 0xf);
            if (DeviceAccessPoint.crc8(new byte[]{(byte) n}) == (((last[2] & 0xf) << 4) | (last[3] & 0xf))) {
                passwordLength = n;
            }
        }
        if (length < 0x80) {
            sequence.clear();
        } else if (length < 0x100) {
            if (sequence.size() != 1) {
                sequence.clear();
            }
            sequence.add(length & 0x7f); // the CRC, then the index
        } else if (sequence.size() >= 2 && total >= 0) {
            sequence.add(length & 0xff);
            int index = sequence.get(1), count = Math.min(4, total - index * 4);
            if (sequence.size() == 2 + count) {
                byte[] content = new byte[1 + count];
                for (int i = 0; i < content.length; i++) {
                    content[i] = (byte) (int) sequence.get(1 + i);
                }
                if ((DeviceAccessPoint.crc8(content) & 0x7f) == sequence.get(0)) {
                    for (int i = 0; i < count; i++) {
                        data.put(index * 4 + i, content[1 + i] & 0xff);
                    }
                }
                sequence.clear();
                return answered ? null : done();
            }
        }
        return null;
    }

    /** Whether the last four lengths are a code of four nibbles, led by base, base + 0x10, ... */
    private boolean isCode(int base) {
        for (int i = 0; i < 4; i++) {
            if ((last[i] & ~0xf) != base + 0x10 * i) {
                return false;
            }
        }
        return true;
    }

    private byte[] done() {
        if (total < 0 || passwordLength < 0 || passwordLength >= total || data.size() < total) {
            return null;
        }
        byte[] bytes = new byte[total];
        for (int i = 0; i < total; i++) {
            bytes[i] = (byte) (int) data.get(i);
        }
        byte[] name = new byte[total - passwordLength - 1];
        System.arraycopy(bytes, passwordLength + 1, name, 0, name.length);
        if (DeviceAccessPoint.crc8(name) != nameCrc) {
            return null;
        }
        answered = true;
        System.out.println("Wi-Fi " + new String(name, StandardCharsets.UTF_8) + ", password "
                + new String(bytes, 0, passwordLength, StandardCharsets.UTF_8));
        byte[] reply = new byte[7];
        reply[0] = bytes[passwordLength];
        System.arraycopy(mac, 0, reply, 1, 6);
        return reply;
    }
}
