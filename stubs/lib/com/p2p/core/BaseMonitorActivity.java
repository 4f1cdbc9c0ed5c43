// Stand-in, written for this project, for the camera SDK's BaseMonitorActivity (com.p2p.core): the
// base of the live-view screens. It binds the P2PView to the screen (a tap on it calls
// onP2PViewSingleTap) and takes screenshots of the stream; the stand-in
// camera sends no picture, so a screenshot fails (onCaptureScreenResult(false, type)).
package com.p2p.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseMonitorActivity extends Activity {

    protected P2PView pView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Binds pView (found by the subclass) for the given stream type and scale. */
    public void initP2PView(int type, int scale) {
        P2PView.bind(pView, type, scale, this::onP2PViewSingleTap);
    }

    /** The stand-in camera sends no sound, so there is nothing to mute. */
    public void setMute(boolean mute) {
    }

    /** Saves the current frame; there is none, so the result is a failure. */
    public void captureScreen(final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onCaptureScreenResult(false, type);
            }
        });
    }

    protected abstract void turnCamera();

    public abstract int getActivityInfo_2();

    protected abstract void onP2PViewSingleTap();

    protected abstract void onP2PViewFilling();

    protected abstract void onGoFront();

    protected abstract void onGoBack();

    protected abstract void onExit();

    protected abstract void onVideoPTS(long videoPTS);

    protected abstract void onCaptureScreenResult(boolean success, int type);
}
