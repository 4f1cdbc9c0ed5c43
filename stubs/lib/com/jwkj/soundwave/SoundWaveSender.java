// Stand-in, written for this project, for the camera SDK's SoundWaveSender (com.jwkj.soundwave).
// The real sender plays the Wi-Fi name and password as sound for a camera to hear; a camera that
// joined the network then announces itself by UDP. The stand-in plays no sound (it has no
// renderer); it does the listening part: it waits on UDP port 9988 over a DatagramSocket and hands
// every datagram to the callback as a UDPResult until stopSend.
package com.jwkj.soundwave;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hdl.udpsenderlib.UDPResult;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;

public class SoundWaveSender {

    /** The port on which a camera announces itself after it joined the network. */
    static final int PORT = 9988;

    private static SoundWaveSender instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String ssid;
    private String password;
    private volatile DatagramSocket socket;

    public static synchronized SoundWaveSender getInstance() {
        if (instance == null) {
            instance = new SoundWaveSender();
        }
        return instance;
    }

    public SoundWaveSender with(Context context) {
        this.context = context;
        return this;
    }

    public SoundWaveSender setWifiSet(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        return this;
    }

    public void send(final ResultCallback callback) {
        stopSocket();
        final DatagramSocket s;
        try {
            s = new DatagramSocket(null);
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(PORT));
        } catch (SocketException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
            return;
        }
        socket = s;
        new Thread("soundwave-listen") {
            @Override
            public void run() {
                byte[] buf = new byte[1024];
                while (socket == s) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(p);
                    } catch (Exception e) {
                        break;
                    }
                    final UDPResult r = new UDPResult(p.getAddress().getHostAddress(),
                            Arrays.copyOf(p.getData(), p.getLength()));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNext(r);
                        }
                    });
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStopSend();
                    }
                });
            }
        }.start();
    }

    public void stopSend() {
        stopSocket();
    }

    private void stopSocket() {
        DatagramSocket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
    }
}
