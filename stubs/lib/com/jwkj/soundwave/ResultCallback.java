// Stand-in, written for this project, for the camera SDK's sound-wave ResultCallback
// (com.jwkj.soundwave): what SoundWaveSender reports while it waits for a camera.
package com.jwkj.soundwave;

import com.hdl.udpsenderlib.UDPResult;

public abstract class ResultCallback {

    /** A camera that heard the Wi-Fi settings announced itself. */
    public void onNext(UDPResult udpResult) {
    }

    public void onError(Throwable throwable) {
    }

    /** Sending stopped. */
    public void onStopSend() {
    }
}
