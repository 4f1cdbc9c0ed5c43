/*
 * Checks the device control protocol byte for byte: TcpSendThread writes order frames to a real
 * loopback socket, ModelCodec.deCode turns received frames into reply models, and TcpReceiveThread
 * reads a socket and posts decoded results on the default EventBus. Decoding of status frames
 * depends on the static Commons.DEVICE list, which says which device kind owns a MAC address, so
 * tests set it first and clearDevices resets it and the EventBus flag after each test. Frames are
 * built and compared as hex strings through ByteUtil.
 */
package com.obtezo.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.obtezo.activity.MainTabActivity;
import com.obtezo.basebean.Device;
import com.obtezo.utils.ByteUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.SPUtil;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The frames every control screen sends and reads, through TcpSendThread and ModelCodec. */
@RunWith(RobolectricTestRunner.class)
public class ModelCodecTest {

    private static final String MAC = "a0b1c2d3e4f5";
    /**
     * The MAC repeated twice, which the asserted frames carry right after their leading two bytes.
     */
    private static final String HEADER = "a0b1c2d3e4f5a0b1c2d3e4f5";

    /**
     * Commons.DEVICE and Commons.IS_EventBus are static, so without this reset a device or the
     * posting flag set by one test would leak into the next.
     */
    @After
    public void clearDevices() {
        Commons.DEVICE = null;
        Commons.IS_EventBus = false;
    }

    /** Runs TcpSendThread for one order and returns the bytes that reached the socket. */
    private static byte[] send(String order, Integer number) throws Exception {
        // A loopback pair: client is handed to the send thread and peer reads what arrived.
        try (ServerSocket server = new ServerSocket(0);
             Socket client = new Socket("127.0.0.1", server.getLocalPort());
             Socket peer = server.accept()) {
            // Key 1000 holds the order name and key 1001 the target MAC; the optional number goes
            // under key 1 of the second array.
            SparseArray<String> map = new SparseArray<>();
            map.put(1000, order);
            map.put(1001, MAC);
            SparseArray<Integer> data = new SparseArray<>();
            if (number != null) {
                data.put(1, number);
            }
            // run is called directly, so the frame is fully written before the next line.
            new TcpSendThread(client, map, data).run();
            // Closing the output side sends end of stream, which lets readAllBytes on the peer
            // return instead of blocking.
            client.shutdownOutput();
            InputStream in = peer.getInputStream();
            return in.readAllBytes();
        }
    }

    @Test
    public void ordersEncodeToTheWireBytes() throws Exception {
        // Frames start with two bytes, then the 12-byte header, then the rest; with no number,
        // Query is 2 + 12 + 3 = 17 bytes, while the numbered orders are 19 bytes.
        assertEquals("0006" + HEADER + "110000", ByteUtil.bytesToHexString(send("Query", null)));
        assertEquals("0003" + HEADER + "1302010000", ByteUtil.bytesToHexString(send("1", 2)));
        assertEquals("0003" + HEADER + "1305000000", ByteUtil.bytesToHexString(send("0", 5)));

        long before = System.currentTimeMillis();
        byte[] login = send("Login", null);
        assertEquals(25, login.length);
        // A login frame is 25 bytes: 15 fixed bytes (2 + 12 + 1), an 8-byte big-endian time at
        // offset 15, and 2 trailing bytes.
        assertEquals("0000" + HEADER + "19", ByteUtil.bytesToHexString(Arrays.copyOf(login, 15)));
        // The time is only checked to fall between the moments before and after the send, since
        // its exact value cannot be fixed.
        long sent = ByteBuffer.wrap(login, 15, 8).getLong();
        assertTrue(sent >= before && sent <= System.currentTimeMillis());
    }

    @Test
    public void anOrderWithoutItsNumberSendsNothing() throws Exception {
        // An order that needs a number but gets none produces no bytes at all.
        assertEquals(0, send("1", null).length);
    }

    @Test
    public void customModeOffSendsTheOffSwitch() throws Exception {
        // Both orders must produce identical frames.
        assertArrayEquals(send(Commons.FishKey.WarnWenduOff, null), send(Commons.FishKey.CustomModeOff, null));
    }

    @Test
    public void oneThreadReadsASocket() throws Exception {
        try (ServerSocket server = new ServerSocket(0);
             Socket client = new Socket("127.0.0.1", server.getLocalPort());
             Socket peer = server.accept()) {
            // Two receive threads share one client socket; at most one may keep running.
            Thread first = new Thread(new TcpReceiveThread(client));
            Thread second = new Thread(new TcpReceiveThread(client));
            first.start();
            second.start();
            // Polls for up to 20 × 100 ms = 2 s, stopping early once either thread has ended.
            for (int i = 0; i < 20 && first.isAlive() && second.isAlive(); i++) {
                Thread.sleep(100);
            }
            assertFalse(first.isAlive() && second.isAlive());
            // Closing the socket ends the blocked read of whichever thread is still running, so
            // the joins return.
            client.close();
            first.join(2000);
            second.join(2000);
        }
    }

    private static byte[] statusFrame4F() {
        // A 46-byte frame: 15 header bytes, seven two-byte pairs (29 bytes so far), then 17 more
        // bytes; for example 0x00fd = 253, 0x0104 = 260, 0x00c8 = 200 and 0x012c = 300 are the
        // values asserted below.
        return ByteUtil.hexStringToBytes2("0006" + HEADER + "2e"
                + "0101" + "0200" + "0301" + "0400" + "0500" + "0600" + "0701"
                + "01" + "00fd" + "0104" + "01" + "00" + "00c8" + "01" + "00c8" + "012c" + "00" + "0000");
    }

    @Test
    public void aStatusFrameDecodesForItsDeviceKind() {
        Device device = new Device(false);
        device.setMacAddress(MAC);
        device.type = "4f";
        Commons.DEVICE = new ArrayList<>(Arrays.asList(device));

        // The decoder picks the 4F model because Commons.DEVICE holds a device with this MAC and
        // type 4f.
        BackInfoModelSix_4F m = (BackInfoModelSix_4F) ModelCodec.deCode(statusFrame4F());
        assertArrayEquals(ByteUtil.hexStringToBytes2(MAC), m.getSrc());
        assertEquals(1, m.getOnoff1());
        assertEquals(0, m.getOnoff2());
        assertEquals(1, m.getOnoff7());
        assertEquals(253, m.getWendu());
        assertEquals(260, m.getHeatWendu());
        assertEquals(200, m.getDianliang());
        assertEquals(200, m.getLow_wendu());
        assertEquals(300, m.getHigh_wendu());
    }

    @Test
    public void aFrameOfAnotherKindOrLengthIsRefused() {
        // The 46-byte layout belongs to 4F/5F devices only: unknown senders get null.
        assertNull(ModelCodec.deCode(statusFrame4F()));
        // No decoder for this length.
        assertNull(ModelCodec.deCode(Arrays.copyOf(statusFrame4F(), 50)));
    }

    /** What the receive thread posts. */
    public static class Posted {
        /**
         * A thread-safe list, because events are added on the receive thread while the test thread
         * reads the size.
         */
        final List<Object> events = new CopyOnWriteArrayList<>();

        /**
         * EventBus delivers each posted object to the onEvent method whose parameter type matches
         * it.
         */
        public void onEvent(BackInfoModelSix_4F m) {
            events.add(m);
        }

        public void onEvent(Boolean online) {
            events.add(online);
        }
    }

    @Test
    public void framesSplitOrJoinedOnTheWireEachArrive() throws Exception {
        Device device = new Device(false);
        device.setMacAddress(MAC);
        device.type = "4f";
        Commons.DEVICE = new ArrayList<>(Arrays.asList(device));
        // Static state the receive path uses is set before the thread starts, as are the device
        // list and the posting flag.
        MainTabActivity.sp = SPUtil.getInstance(RuntimeEnvironment.getApplication());
        Commons.IS_EventBus = true;
        Posted posted = new Posted();
        EventBus.getDefault().register(posted);
        try (ServerSocket server = new ServerSocket(0);
             Socket client = new Socket("127.0.0.1", server.getLocalPort());
             Socket peer = server.accept()) {
            // The receive thread runs until the socket is closed at the end of the try block.
            new Thread(new TcpReceiveThread(client)).start();
            byte[] status = statusFrame4F();
            byte[] login = ByteUtil.hexStringToBytes2("0000" + HEADER + "1a" + "01" + "0000018bcfe56800" + "0000");
            peer.getOutputStream().write(status, 0, 20);
            peer.getOutputStream().flush();
            Thread.sleep(300);
            // The second write carries the remaining 26 bytes of the status frame (46 - 20)
            // followed by the 26-byte login reply in one 52-byte chunk, so the reader must join
            // the split frame and then separate two frames read together.
            byte[] rest = Arrays.copyOf(Arrays.copyOfRange(status, 20, status.length), 26 + login.length);
            System.arraycopy(login, 0, rest, 26, login.length);
            peer.getOutputStream().write(rest);
            // Waits up to 3 s for both events before the socket closes.
            for (int i = 0; i < 30 && posted.events.size() < 2; i++) {
                Thread.sleep(100);
            }
        } finally {
            EventBus.getDefault().unregister(posted);
        }
        // The order matters: the status model comes first and the login reply is posted as Boolean
        // TRUE.
        assertEquals(2, posted.events.size());
        assertTrue(posted.events.get(0) instanceof BackInfoModelSix_4F);
        assertEquals(Boolean.TRUE, posted.events.get(1));
    }

    @Test
    public void theLoginReplyDecodesWithItsStatus() {
        BackAppLoginModel m = (BackAppLoginModel) ModelCodec.deCode(
                ByteUtil.hexStringToBytes2("0000" + HEADER + "1a" + "01" + "0000018bcfe56800" + "0000"));
        // The byte after the frame's type byte is decoded as the login status, 1 here.
        assertEquals(1, m.getLogin_status());
    }
}
