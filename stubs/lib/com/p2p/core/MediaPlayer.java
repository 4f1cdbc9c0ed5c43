// Stand-in, written for this project, for the camera SDK's MediaPlayer (com.p2p.core): the native
// decoder and camera control of the real SDK, which no registry serves. The stand-in camera sends no
// picture and has no motor, so there is nothing to decode, drop or move: its calls change nothing.
package com.p2p.core;

public class MediaPlayer {

    private static MediaPlayer instance;

    public static synchronized MediaPlayer getInstance() {
        if (instance == null) {
            instance = new MediaPlayer();
        }
        return instance;
    }

    /** Tells the player which P2P library version each camera runs. */
    public static void setP2PLibVersion(int[] ids, short[] versions, int count) {
    }

    /** Whether late frames are dropped (true while the live view is paused). */
    public void SetSupperDrop(boolean drop) {
    }

    /** Pan/tilt: 0 right, 1 left, 2 up, 3 down. */
    public void native_p2p_control(int direction) {
    }
}
