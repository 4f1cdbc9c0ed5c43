// Stand-in, written for this project, for the camera SDK's P2PHandler (com.p2p.core).
// The real SDK talks to cameras over its own P2P network and decodes their video; no registry
// serves it. This stand-in plays every camera as one that is reachable and sends no picture: it
// answers through the app's own listeners (the IP2P and ISetting given to p2pInit), on the main
// thread, and keeps each camera's settings and recordings in memory. A live view that was
// accepted and then ended is kept as a recording of that length.
package com.p2p.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

public class P2PHandler {

    /** ACK result: the request reached the camera. */
    static final int ACK_OK = 9997;
    /** Check-update result: the camera already runs the newest firmware. */
    static final int UPDATE_NEWEST = 54;
    static final String FIRMWARE = "13.0.0.1";

    private static P2PHandler instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, CameraState> cameras = new HashMap<String, CameraState>();
    private P2PInterface.IP2P p2p;
    private P2PInterface.ISetting setting;
    /** The camera of the current call, and when its picture was accepted (0: not yet). */
    private String callId;
    private long acceptedAt;
    private int msgId;

    /** What one camera keeps. */
    static class CameraState {
        int imageReverse;
        int recordType;
        int recordTime = 1;
        String recordPlanTime = "0000";
        final List<String> records = new ArrayList<String>();
    }

    public static synchronized P2PHandler getInstance() {
        if (instance == null) {
            instance = new P2PHandler();
        }
        return instance;
    }

    synchronized CameraState camera(String id) {
        String key = id == null ? "" : id;
        CameraState c = cameras.get(key);
        if (c == null) {
            c = new CameraState();
            cameras.put(key, c);
        }
        return c;
    }

    /** The camera's reply, given to the app's setting listener on the main thread. */
    private void answer(Consumer<P2PInterface.ISetting> reply) {
        main.post(() -> {
            if (setting != null) {
                reply.accept(setting);
            }
        });
    }

    public void p2pInit(Context context, P2PInterface.IP2P p2pListener, P2PInterface.ISetting settingListener) {
        this.p2p = p2pListener;
        this.setting = settingListener;
    }

    public boolean p2pConnect(String userId, int sessionId, int sessionId2, int verify1, int verify2, int flag) {
        return userId != null && userId.length() > 0;
    }

    public void p2pDisconnect() {
        endCall();
    }

    /** Every camera asked about is online. */
    public void getFriendStatus(final String[] ids, int type) {
        if (ids == null) {
            return;
        }
        final int n = ids.length;
        final int[] online = new int[n];
        final int[] deviceType = new int[n];
        final int[] zero = new int[n];
        final long[] battery = new long[n];
        final int[][] times = new int[n][0];
        final short[] version = new short[n];
        for (int i = 0; i < n; i++) {
            online[i] = 1;
            deviceType[i] = 7;
            version[i] = 13;
        }
        answer(s -> {
            s.vRetGetFriendStatus(n, ids, online, deviceType, false);
            try {
                s.vRetGetIndexFriendStatus(n, ids, online, zero, zero, zero, zero, (byte) 0, battery,
                        times, times, zero, version);
            } catch (RuntimeException e) {
                // a listener that cannot take the answer (e.g. a non-numeric id) drops it
            }
        });
    }

    /** The stand-in's cameras take the password as given. */
    public String EntryPassword(String plain) {
        return plain == null ? "" : plain;
    }

    /**
     * Calls a camera: it rings, accepts and gets ready. The picture stays empty.
     */
    public void call(String userId, String pwd, boolean isOutCall, int callType, final String contactId,
                     String ipFlag, String ipAddress, int type, String threeNumber, int flag) {
        endCall();
        callId = contactId;
        camera(contactId);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (p2p == null || contactId == null || !contactId.equals(callId)) {
                    return;
                }
                p2p.vCalling(true, contactId, 1);
                acceptedAt = System.currentTimeMillis();
                p2p.vAccept(1, 1);
            }
        });
    }

    /** The view asked for the stream: the camera reports it ready. */
    public void openAudioAndStartPlaying(int mode) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (p2p != null && callId != null) {
                    p2p.vConnectReady();
                    p2p.vRetPlayNumber(1);
                }
            }
        });
    }

    /** Ends the call; an accepted live view is kept by the camera as a recording. */
    public void reject() {
        endCall();
    }

    public void finish() {
        endCall();
    }

    private void endCall() {
        final String id = callId;
        if (id != null && acceptedAt > 0) {
            long seconds = (System.currentTimeMillis() - acceptedAt) / 1000;
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.CHINA);
            // disc1/<start>_M_P_0_<seconds>_A, the form the playback list reads
            camera(id).records.add("disc1/" + f.format(new Date(acceptedAt)) + "_M_P_0_" + seconds + "_A");
        }
        callId = null;
        acceptedAt = 0;
    }

    /** The picture is empty in every mode, so the mode changes nothing. */
    public void setVideoMode(int mode) {
    }

    public void getNpcSettings(String id, String pwd, final int flag) {
        final String cid = id;
        final CameraState c = camera(id);
        final int msg = ++msgId;
        answer(s -> {
            s.ACK_vRetGetNpcSettings(cid, msg, ACK_OK);
            s.vRetGetRecordTypeResult(c.recordType);
            s.vRetGetRecordTimeResult(c.recordTime);
            s.vRetGetRecordPlanTimeResult(c.recordPlanTime);
            s.vRetGetImageReverseResult(c.imageReverse);
        });
    }

    public void checkPassword(final String id, String pwd, int flag) {
        final int msg = ++msgId;
        answer(s -> s.ACK_vRetCheckDevicePassword(msg, ACK_OK, id));
    }

    public void checkDeviceUpdate(final String id, String pwd, int flag) {
        final int msg = ++msgId;
        answer(s -> {
            s.ACK_vRetCheckDeviceUpdate(msg, ACK_OK);
            s.vRetCheckDeviceUpdate(id, UPDATE_NEWEST, FIRMWARE, FIRMWARE);
        });
    }

    /** There is no newer firmware, so the update does not start. */
    public void doDeviceUpdate(final String id, String pwd, int flag) {
        final int msg = ++msgId;
        answer(s -> {
            s.ACK_vRetDoDeviceUpdate(msg, ACK_OK);
            s.vRetDoDeviceUpdate(id, UPDATE_NEWEST, 0);
        });
    }

    public void setImageReverse(String id, String pwd, final int direction, int flag) {
        final CameraState c = camera(id);
        c.imageReverse = direction;
        final int msg = ++msgId;
        answer(s -> {
            s.ACK_vRetSetImageReverse(msg, ACK_OK);
            s.vRetSetImageReverse(direction);
        });
    }

    /** Sets how the camera records: 0 manual, 1 on alarm, 2 on its plan. */
    public void setRecordType(String id, String pwd, final int type, int flag) {
        camera(id).recordType = type;
        final int msg = ++msgId;
        answer(s -> {
            s.ACK_vRetSetNpcSettingsRecordType(msg, ACK_OK);
            s.vRetSetRecordTypeResult(type);
        });
    }

    /** Sets the password of a new camera, addressed by its id or its LAN address. */
    public void setInitPassword(String idOrIp, String entryPwd, String userPwd, String visitorPwd, int flag) {
        final int msg = ++msgId;
        answer(s -> {
            s.ACK_vRetSetInitPassword(msg, ACK_OK);
            s.vRetSetInitPasswordResult(0);
        });
    }

    /** Lists the camera's recordings that start between start and end (to the minute). */
    public void getRecordFiles(String id, String pwd, Date start, Date end, int flag) {
        final List<String> found = new ArrayList<String>();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd_HH:mm", Locale.CHINA);
        for (String name : camera(id).records) {
            try {
                Date d = f.parse(name.substring(6, 22));
                if ((start == null || !d.before(start)) && (end == null || !d.after(end))) {
                    found.add(name);
                }
            } catch (Exception e) {
                // not a name this camera wrote
            }
        }
        final int msg = ++msgId;
        answer(s -> {
            s.ACK_vRetGetRecordFileList(msg, ACK_OK);
            // 1: the list is complete; 0: the SD card is readable (0x52 would say it is not)
            s.vRetGetRecordFiles(found.toArray(new String[0]), (byte) 1, (byte) 0);
        });
    }

    /** Plays a recording back: the camera accepts and gets ready; the picture stays empty. */
    public void playbackConnect(final String contactId, String threeNumber, String pwd, String fileName, int startTime,
                                int a, int b, int width, int height, int c, int d, int e) {
        endCall();
        final boolean known = camera(contactId).records.contains(fileName);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (p2p == null) {
                    return;
                }
                if (!known) {
                    p2p.vReject(0);
                    return;
                }
                callId = contactId;
                p2p.vCalling(true, contactId, 2);
                p2p.vAccept(1, 1);
            }
        });
    }
}
