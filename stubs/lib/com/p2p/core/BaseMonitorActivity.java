// Stand-in, written for this project, for the camera SDK's BaseMonitorActivity (com.p2p.core): the
// base of the live-view screens. It binds the P2PView to the screen (a tap on it calls
// onP2PViewSingleTap) and takes screenshots of the stream; the stand-in
// camera sends no picture, so a screenshot is the view's black frame, saved as a JPEG in the
// external storage's "screenshot" folder, where the album reads them.
package com.p2p.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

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

    /** Saves the current frame, named by the time it was taken, and tells whether it was saved. */
    public void captureScreen(final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onCaptureScreenResult(save(), type);
            }
        });
    }

    private static boolean save() {
        File dir = new File(Environment.getExternalStorageDirectory(), "screenshot");
        dir.mkdirs();
        long time = System.currentTimeMillis();
        File file = new File(dir, time + ".jpg");
        while (file.exists()) {
            file = new File(dir, ++time + ".jpg");
        }
        Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        try (OutputStream out = new FileOutputStream(file)) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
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
