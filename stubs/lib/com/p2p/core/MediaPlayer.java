// Stand-in, written for this project, for the camera SDK's MediaPlayer (com.p2p.core): the native
// decoder and camera control of the real SDK, which no registry serves. It keeps what it is told
// (the camera library versions, frame dropping, the last pan/tilt command); it decodes nothing.
package com.p2p.core;

public class MediaPlayer {

    private static MediaPlayer instance;
    private static int[] libIds = new int[0];
    private static short[] libVersions = new short[0];
    private static int libCount;

    private boolean supperDrop;
    private int lastControl = -1;

    public static synchronized MediaPlayer getInstance() {
        if (instance == null) {
            instance = new MediaPlayer();
        }
        return instance;
    }

    /** Tells the player which P2P library version each camera runs. */
    public static void setP2PLibVersion(int[] ids, short[] versions, int count) {
        libIds = ids == null ? new int[0] : ids.clone();
        libVersions = versions == null ? new short[0] : versions.clone();
        libCount = count;
    }

    /** Whether late frames are dropped (true while the live view is paused). */
    public void SetSupperDrop(boolean drop) {
        supperDrop = drop;
    }

    /** Pan/tilt: 0 right, 1 left, 2 up, 3 down. The stand-in camera has no motor to move. */
    public void native_p2p_control(int direction) {
        lastControl = direction;
    }
}
