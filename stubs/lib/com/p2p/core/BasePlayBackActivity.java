// Stand-in, written for this project, for the camera SDK's BasePlayBackActivity (com.p2p.core): the
// base of the playback screen. It binds the P2PView to the screen (a tap on it calls
// onP2PViewSingleTap); the stand-in camera sends no picture.
package com.p2p.core;

import android.app.Activity;

public abstract class BasePlayBackActivity extends Activity {

    protected P2PView pView;

    public void initP2PView(int type, int scale) {
        P2PView.bind(pView, type, scale, this::onP2PViewSingleTap);
    }

    public abstract int getActivityInfo_2();

    protected abstract void onExit();

    protected abstract void onP2PViewSingleTap();

    protected abstract void onVideoPTS(long videoPTS);

    protected abstract void onCaptureScreenResult(boolean success, int type);

    protected abstract void onGoBack();

    protected abstract void onGoFront();
}
