package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A stand-in, written for this project, for the device gateway (HttpManager.FISH_URL,
 * FISH_URL_PORT): TCP on 127.0.0.1, the frames of com.obtezo.tcp (type, code, src MAC, dest MAC,
 * total length, payload, two CRC bytes; numbers big-endian). It plays the devices that StubServer
 * knows: it answers the app's Login for a device that exists and is plugged in, and Query and
 * every order with the status frame of the device's kind, keeping each device's state by MAC, and
 * the readings of each heater bar whose status it plays.
 */
public class DeviceGateway {

    /** Where the fields of one kind's status frame lie (offsets in the frame, -1: none). */
    static final class Layout {
        final int length, pairs, pairCount, timers, timerCount, work, wendu, ph, lightness, sarkLamp, heatStatus,
                heatWendu, warn, low, high;

        Layout(int length, int pairs, int pairCount, int timers, int timerCount, int work, int wendu, int ph,
               int lightness, int sarkLamp, int heatStatus, int heatWendu, int warn, int low, int high) {
            this.length = length;
            this.pairs = pairs;
            this.pairCount = pairCount;
            this.timers = timers;
            this.timerCount = timerCount;
            this.work = work;
            this.wendu = wendu;
            this.ph = ph;
            this.lightness = lightness;
            this.sarkLamp = sarkLamp;
            this.heatStatus = heatStatus;
            this.heatWendu = heatWendu;
            this.warn = warn;
            this.low = low;
            this.high = high;
        }
    }

    //                                         len pairs n timers n work wendu ph light lamp heat heatW warn low high
    static final Layout ZERO = new Layout(28, -1, 0, -1, 0, -1, 15, 17, 19, -1, -1, -1, 21, 22, 24);
    static final Layout HOT_3A = new Layout(31, -1, 0, -1, 0, -1, 18, -1, -1, -1, 16, 20, 22, 25, 27);
    static final Layout FOUR_3F = new Layout(36, 15, 4, -1, 0, -1, 23, -1, -1, -1, -1, 25, 29, 30, 32);
    static final Layout SEVEN_2F = new Layout(45, 15, 7, -1, 0, -1, 30, -1, -1, 34, 29, 32, 37, 38, 40);
    static final Layout SIX_4F = new Layout(46, 15, 7, -1, 0, -1, 30, -1, -1, 34, 29, 32, 38, 39, 41);
    static final Layout TWO = new Layout(57, 16, 2, 20, 4, 15, 44, 46, 48, 49, -1, -1, 50, 51, 53);
    static final Layout THREE = new Layout(71, 16, 3, 22, 6, 15, 58, 60, 62, 63, -1, -1, 64, 65, 67);
    static final Layout FIVE_LOVE = new Layout(72, 15, 4, 23, 6, -1, 60, -1, -1, -1, 59, 62, 64, 65, 67);
    static final Layout SIX_XUNDUO = new Layout(73, 15, 5, 25, 6, -1, 62, -1, -1, -1, 61, 64, 66, 67, 69);
    static final Layout THREE_1C = new Layout(74, 16, 3, 22, 6, 15, 60, 62, 58, 59, 66, 64, 67, 68, 70);
    static final Layout FOUR = new Layout(85, 16, 4, 24, 8, 15, 72, 74, 76, 77, -1, -1, 78, 79, 81);
    static final Layout FIVE_BD = new Layout(86, 15, 5, 25, 8, -1, 75, -1, 74, -1, 73, 77, 79, 80, 82);
    static final Layout SIX_2A = new Layout(86, 15, 5, 25, 8, -1, 74, -1, -1, 78, 73, 76, 79, 80, 82);
    static final Layout FOUR_2B = new Layout(87, 15, 5, 25, 8, -1, 74, -1, -1, -1, 73, 76, 80, 81, 83);
    static final Layout EIGHT = new Layout(128, 15, 8, 31, 14, -1, 117, -1, 116, -1, 115, 119, 121, 122, 124);

    /** The kind of a device as the app tells it: its type, else its number of outputs and timers. */
    static Layout layout(String type, Integer controlAmount, Integer timerAmount) {
        switch (type == null ? "" : type) {
            case "1c": return THREE_1C;
            case "aa": return FIVE_LOVE;
            case "bd": return FIVE_BD;
            case "2a": return SIX_2A;
            case "2b": return FOUR_2B;
            case "3a": return HOT_3A;
            case "2f": return SEVEN_2F;
            case "3f": return FOUR_3F;
            case "4f": case "5f": return SIX_4F;
            case "bb": return EIGHT;
            default:
                int amount = controlAmount == null ? 3 : controlAmount;
                switch (amount) {
                    case 0: return ZERO;
                    case 2: return TWO;
                    case 4: return timerAmount != null && timerAmount == 6 ? FIVE_LOVE : FOUR;
                    case 5: return SIX_XUNDUO;
                    case 8: return EIGHT;
                    default: return THREE;
                }
        }
    }

    /** One device: its status frame as it would send it, and the settings kept beside it. */
    static final class State {
        final Layout layout;
        final byte[] status;
        /** Timer lists (0x15/0x16, numbers 1..7): slot → {onoff, t0, t1, t2, t3}. */
        final Map<Integer, Map<Integer, byte[]>> timerLists = new HashMap<>();
        /** 4F: timer style of each output (0xF1..0xF6), cycle times (0xE1..0xE6). */
        final Map<Integer, Byte> styles = new HashMap<>();
        final Map<Integer, byte[]> cycleTimes = new HashMap<>();
        /** 4F feeding: count, the outputs that stop while feeding and their states (bit7 = output 1). */
        byte feedTime = 10, feedSelect, feedStatus;
        /** 4F temperature calibration in tenths. */
        short calibration;
        /** 3F pet loops: number → {duration, interval, onoff}. */
        final Map<Integer, short[]> loops = new HashMap<>();

        State(Layout layout) {
            this.layout = layout;
            status = new byte[layout.length];
            for (int i = 0; i < layout.pairCount; i++) {
                status[layout.pairs + 2 * i] = (byte) (i + 1);
            }
            for (int i = 0; i < layout.timerCount; i++) {
                status[layout.timers + 6 * i] = (byte) (i + 1);
            }
            // What its sensors read: 25.0 °C, pH 7.0; a heater set to 26.0 °C, an alarm at 20–30 °C.
            putShort(layout.wendu, 250);
            putShort(layout.ph, 70);
            putShort(layout.heatWendu, 260);
            putShort(layout.low, 200);
            putShort(layout.high, 300);
            if (layout == SEVEN_2F) {
                status[42] = 60; // humidity 60 %
            }
            if (layout == HOT_3A) {
                status[15] = 1;
                putShort(23, 499); // flow1 * 256 + flow2 = 499: water flows
            }
        }

        void putShort(int at, int value) {
            if (at >= 0) {
                DeviceGateway.putShort(status, at, value);
            }
        }

        void put(int at, int value) {
            if (at >= 0) {
                status[at] = (byte) value;
            }
        }

        /** Outputs switched on, each drawing 10.0 W. */
        int power() {
            int on = 0;
            for (int i = 0; i < layout.pairCount; i++) {
                on += status[layout.pairs + 2 * i + 1] == 1 ? 1 : 0;
            }
            return on * 100;
        }
    }

    /** What the gateway asks of the HTTP side: the kind of a device that exists, or null. */
    public interface Devices {
        Layout kindOf(String mac);
    }

    private final ServerSocket server;
    private final Devices devices;
    private final Map<String, State> states = new HashMap<>();
    /**
     * What each heater bar reported as its status was played, by MAC and day (yyyy-MM-dd), then by
     * hour: the last reading of each hour, as the app reads it (ChangeHot.Phs). Its own lock: the API reads it.
     */
    private final Map<String, Map<Integer, Map<String, Object>>> readings = new HashMap<>();
    /** The app's open connections: a stopped gateway drops them, as a server going down would. */
    private final java.util.Set<Socket> connections = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public DeviceGateway(int port, Devices devices) throws IOException {
        this.devices = devices;
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::accept, "device-gateway");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** A heater bar's readings of a day (yyyy-MM-dd), hour by hour. */
    public List<Map<String, Object>> readings(String mac, String date) {
        synchronized (readings) {
            return new ArrayList<>(readings.getOrDefault(mac + " " + date, new TreeMap<>()).values());
        }
    }

    /** Forgets a heater bar's readings. */
    public void forgetReadings(String mac) {
        synchronized (readings) {
            readings.keySet().removeIf(key -> key.startsWith(mac + " "));
        }
    }

    /** Keeps a heater bar's temperature and flow (the app draws it from heaterPh) as this hour's reading. */
    private void read(String mac, State st) {
        String[] now = StubServer.now("yyyy-MM-dd H").split(" ");
        Map<String, Object> phs = new LinkedHashMap<>();
        phs.put("heaterWaterTemperature", String.valueOf(getShort(st.status, st.layout.wendu)));
        phs.put("heaterPh", String.valueOf(getShort(st.status, 23) & 0xffff));
        phs.put("heaterGatheringTime", now[1]);
        synchronized (readings) {
            readings.computeIfAbsent(mac + " " + now[0], k -> new TreeMap<>()).put(Integer.valueOf(now[1]), phs);
        }
    }

    public void stop() {
        try {
            server.close();
            for (Socket s : connections) {
                s.close();
            }
        } catch (IOException ignored) {
            // closed already
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                s.setTcpNoDelay(true);
                connections.add(s);
                Thread t = new Thread(() -> serve(s), "device-gateway-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads frames (15 header bytes, then the rest of the length that byte 14 gives) until the app hangs up. */
    private void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[] head = new byte[15];
            while (true) {
                in.readFully(head);
                byte[] frame = new byte[Math.max(head[14] & 0xff, 15)];
                System.arraycopy(head, 0, frame, 0, 15);
                in.readFully(frame, 15, frame.length - 15);
                byte[] reply = answer(frame);
                if (reply != null) {
                    out.write(reply);
                    out.flush();
                    // Leave time before the next frame.
                    Thread.sleep(40);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the app hung up
        }
    }

    private static String mac(byte[] frame) {
        StringBuilder b = new StringBuilder();
        for (int i = 2; i < 8; i++) {
            b.append(String.format("%02x", frame[i] & 0xff));
        }
        return b.toString();
    }

    private static short getShort(byte[] f, int at) {
        return (short) (((f[at] & 0xff) << 8) | (f[at + 1] & 0xff));
    }

    private static void putShort(byte[] f, int at, int value) {
        f[at] = (byte) (value >> 8);
        f[at + 1] = (byte) value;
    }

    /** A frame to the app from the device of the request: its MAC as src and dest, the length at 14. */
    private static byte[] frame(byte[] request, int code, int length) {
        byte[] f = new byte[length];
        f[1] = (byte) code;
        System.arraycopy(request, 2, f, 2, 6);
        System.arraycopy(request, 2, f, 8, 6);
        f[14] = (byte) length;
        return f;
    }

    /** The reply to one frame from the app, or null. */
    synchronized byte[] answer(byte[] f) {
        String mac = mac(f);
        int code = f[1];
        Layout kind = devices.kindOf(mac);
        State st = kind == null ? null : states.get(mac);
        if (kind != null && st == null) {
            st = new State(kind);
            states.put(mac, st);
        }
        if (code == 0x00) {
            byte[] r = frame(f, 0x00, 26);
            r[15] = (byte) (st == null ? 0 : 1);
            long now = System.currentTimeMillis();
            for (int i = 0; i < 8; i++) {
                r[16 + i] = (byte) (now >> (56 - 8 * i));
            }
            return r;
        }
        if (st == null) {
            return null; // no such device: nothing answers
        }
        Layout l = st.layout;
        switch (code) {
            case 0x03: { // output number on/off
                int n = f[15];
                if (n >= 1 && n <= l.pairCount) {
                    st.put(l.pairs + 2 * (n - 1) + 1, f[16]);
                }
                if (n == 7 && (l == SIX_4F || l == SEVEN_2F)) {
                    st.put(l.heatStatus, f[16]); // output 7 is the heater switch
                }
                if (l == HOT_3A) {
                    st.put(16, f[16]);
                }
                break;
            }
            case 0x0A: { // timer slot on/off
                int n = f[15];
                if (n >= 1 && n <= l.timerCount) {
                    st.put(l.timers + 6 * (n - 1) + 1, f[16]);
                }
                break;
            }
            case 0x04: { // timer slot time
                int n = f[15];
                if (n >= 1 && n <= l.timerCount) {
                    System.arraycopy(f, 16, st.status, l.timers + 6 * (n - 1) + 2, 4);
                }
                break;
            }
            case 0x02:
                st.put(l.work, f[15]);
                break;
            case 0x05: // alarm: 2 sets the limits, 1/0 switches it
                if (f[15] == 2) {
                    st.putShort(l.low, getShort(f, 16));
                    st.putShort(l.high, getShort(f, 18));
                } else {
                    st.put(l.warn, f[15]);
                }
                break;
            case 0x0C: // lightness, or on 4F one-touch feeding
                if (l == SIX_4F) {
                    st.put(43, f[15]);
                } else {
                    st.put(l.lightness, f[15]);
                }
                break;
            case 0x0D:
                st.put(l.sarkLamp, f[15]);
                break;
            case 0x0E:
                st.putShort(l.heatWendu, getShort(f, 15));
                break;
            case 0x0F: // firmware update request: nothing is awaited
                return null;
            case 0x15:
                set(st, f);
                return frame(f, 0x15, 17);
            case 0x16:
                return query(st, f);
            case 0x18: { // pet loop: On sends 0, Off 1
                st.loops.put((int) f[15], new short[]{getShort(f, 16), getShort(f, 18), (short) (f[20] == 0 ? 1 : 0)});
                if (l == FOUR_3F && f[15] == 3) {
                    st.putShort(27, getShort(f, 16)); // loop 3's time is the status frame's sterilization time
                }
                return frame(f, 0x18, 17);
            }
            case 0x19: {
                short[] loop = st.loops.getOrDefault((int) f[15], new short[3]);
                byte[] r = frame(f, 0x19, 23);
                r[15] = f[15];
                putShort(r, 16, loop[0]);
                putShort(r, 18, loop[1]);
                r[20] = (byte) (loop[2] == 1 ? 0 : 1); // as the app sends it: 0 on, 1 off
                return r;
            }
            default: // 0x06 Query, and what changes nothing
                break;
        }
        if (l == SIX_4F) {
            st.putShort(36, st.power());
        }
        if (l == HOT_3A) {
            read(mac, st);
        }
        byte[] r = frame(f, 0x06, l.length);
        System.arraycopy(st.status, 15, r, 15, l.length - 15);
        return r;
    }

    /** 0x15: a timer list slot, a cycle time, a timer style, the feeding or the calibration. */
    private static void set(State st, byte[] f) {
        int number = f[15] & 0xff;
        if (number >= 0xE1 && number <= 0xE6) {
            st.cycleTimes.put(number, java.util.Arrays.copyOfRange(f, 16, 22));
        } else if (number >= 0xF1 && number <= 0xF6) {
            st.styles.put(number, f[17]);
        } else if (number == 0x09) {
            st.feedTime = f[16];
            st.feedSelect = f[17];
            st.feedStatus = f[18];
        } else if (number == 0x0B) {
            short temp = getShort(f, 16);
            st.calibration = temp == 0 ? 0 : (short) (temp - getShort(st.status, st.layout.wendu));
        } else {
            byte[] slot = {f[17], f[18], f[19], f[20], f[21]};
            st.timerLists.computeIfAbsent(number, k -> new java.util.TreeMap<>()).put((int) f[16], slot);
        }
    }

    /** 0x16: the reply that the number asks for. */
    private static byte[] query(State st, byte[] f) {
        int number = f[15] & 0xff;
        byte[] r;
        if (number == 0x09) {
            r = frame(f, 0x16, 21);
            r[16] = st.feedTime;
            r[17] = st.feedSelect;
            r[18] = st.feedStatus;
        } else if (number == 0x08) {
            r = frame(f, 0x16, 24);
            int power = st.power();
            int day = power * 24 / 1000; // kWh today, in tenths, at this draw
            putShort(r, 16, day);
            putShort(r, 18, day * 30);
            putShort(r, 20, power);
        } else if (number == 0x0B) {
            r = frame(f, 0x16, 22);
            r[16] = (byte) (st.calibration >= 0 ? 1 : 0);
            r[17] = (byte) Math.abs(st.calibration);
            putShort(r, 18, getShort(st.status, st.layout.wendu)); // the probe's own reading
        } else if (number >= 0xF1 && number <= 0xF6) {
            r = frame(f, 0x16, 19);
            r[16] = st.styles.getOrDefault(number, (byte) 0);
        } else if (number >= 0xE1 && number <= 0xE6) {
            r = frame(f, 0x16, 24);
            System.arraycopy(st.cycleTimes.getOrDefault(number, new byte[6]), 0, r, 16, 6);
        } else {
            Map<Integer, byte[]> list = st.timerLists.getOrDefault(number, new HashMap<>());
            r = frame(f, 0x16, 19 + 6 * list.size());
            r[16] = (byte) list.size();
            int at = 17;
            for (Map.Entry<Integer, byte[]> slot : list.entrySet()) {
                r[at] = (byte) (int) slot.getKey();
                System.arraycopy(slot.getValue(), 0, r, at + 1, 5);
                at += 6;
            }
        }
        r[15] = (byte) number;
        return r;
    }
}
