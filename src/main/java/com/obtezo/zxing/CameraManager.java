/*
 * Holds one camera for the scanner. openDriver opens it (or reuses one already open), sets the
 * preview size, continuous focus where offered and a 90 degree display turn, then binds the
 * surface. startPreview and stopPreview switch previewing. requestPreviewFrame arms a one-shot
 * callback that posts the next frame to a handler and then forgets that handler, so each request
 * yields at most one frame. Frames come only after openDriver and startPreview; closeDriver stops
 * the preview and releases the camera.
 */
package com.obtezo.zxing;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera for the QR scanner, shows its preview on the given surface (turned to
 * portrait) and hands single preview frames to a handler for decoding.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    private final Context context;
    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera c) {
            Handler h = previewHandler;
            if (h != null && cameraResolution != null) {
                // arg1 and arg2 are the preview width and height as the camera delivers them; the
                // 90 degree display turn does not rotate the frame bytes.
                h.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                // Cleared so that no later frame is sent until requestPreviewFrame is called
                // again.
                previewHandler = null;
            }
        }
    };

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /** Opens the camera and binds its preview to the surface; IOException when there is none. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera c = camera;
        if (c == null) {
            if (Camera.getNumberOfCameras() == 0) {
                throw new IOException("no camera");
            }
            // Camera.open() gives the first back-facing camera, or null when the device has none.
            c = Camera.open();
            if (c == null) {
                throw new IOException("camera could not be opened");
            }
            camera = c;
        }
        Camera.Parameters p = c.getParameters();
        cameraResolution = bestPreviewSize(p);
        p.setPreviewSize(cameraResolution.x, cameraResolution.y);
        List<String> focus = p.getSupportedFocusModes();
        if (focus != null && focus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        c.setParameters(p);
        c.setDisplayOrientation(90);
        c.setPreviewDisplay(holder);
    }

    /** The supported preview size closest to the screen (long side first, as the camera sees it). */
    private Point bestPreviewSize(Camera.Parameters p) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point screen = new Point();
        display.getSize(screen);
        // Only the area is compared. A 1080x1920 screen wants 2073600 pixels, which a 1920x1080
        // preview matches exactly, while 1280x720 misses by 1152000.
        int want = Math.max(screen.x, screen.y) * Math.min(screen.x, screen.y);
        // The current preview size is the first candidate, so it stays unless a listed size comes
        // closer.
        Camera.Size best = p.getPreviewSize();
        List<Camera.Size> sizes = p.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                if (best == null || Math.abs(s.width * s.height - want) < Math.abs(best.width * best.height - want)) {
                    best = s;
                }
            }
        }
        // Without any size, the screen is used with its dimensions swapped, which puts the long
        // side first for a portrait screen.
        return best == null ? new Point(screen.y, screen.x) : new Point(best.width, best.height);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
        // Cleared even when not previewing, so a frame already armed is dropped by the callback.
        previewHandler = null;
    }

    /** The next preview frame goes to handler as message what (arg1 width, arg2 height, obj data). */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        // Ignored unless the camera is open and previewing; in that case the handler gets nothing.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }
}
