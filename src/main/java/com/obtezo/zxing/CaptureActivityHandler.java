/*
 * Drives the decode loop between the main thread and one worker thread. The constructor starts the
 * worker and the preview, then sends the first frame to the worker's handler as R.id.decode. The
 * worker turns the frame to portrait, decodes it and posts R.id.decode_succeeded or
 * R.id.decode_failed back here on the main thread. A failure asks for the next frame while running
 * is true; a success clears running and hands the Result to the activity, and R.id.restart_preview
 * starts the loop again. quitSynchronously stops the preview, ends the worker's looper and drops
 * results still queued.
 */
package com.obtezo.zxing;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.obtezo.activity.CaptureActivity;
import com.obtezo.activity.R;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Runs the scan loop of CaptureActivity: starts the preview, has each preview frame decoded on a
 * worker thread (inside the activity's crop rectangle), and hands a found code to
 * CaptureActivity.handleDecode; a frame without a code asks for the next one.
 */
public class CaptureActivityHandler extends Handler {

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;
    private boolean running;

    /**
     * @param decodeMode 256 QR codes only, 512 one-dimensional codes only, 768 both
     */
    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager, int decodeMode) {
        // Bound to the main looper, so every message here, and handleDecode, runs on the main
        // thread whatever thread builds this handler.
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(decodeMode);
        decodeThread.start();
        running = true;
        cameraManager.startPreview();
        // getHandler blocks here until the worker has made its handler.
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            // While running is false, decode_failed messages ask for no new frames.
            running = false;
            activity.handleDecode((Result) message.obj, message.getData());
        } else if (message.what == R.id.decode_failed) {
            if (running) {
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            }
        }
    }

    private void restartPreviewAndDecode() {
        running = true;
        cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
    }

    /** Stops decoding and the preview, and waits for the worker thread to end. */
    public void quitSynchronously() {
        running = false;
        cameraManager.stopPreview();
        // R.id.quit makes the worker quit its looper, so its run method returns.
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            // Waits at most 500 ms; an interrupt ends the wait early and quitting goes on.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // keep going
        }
        // Results the worker posted before quitting are dropped, so none reaches the activity
        // after this.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /** The worker thread that decodes preview frames. */
    private class DecodeThread extends Thread {
        private final MultiFormatReader reader = new MultiFormatReader();
        private Handler handler;
        private final Object lock = new Object();

        DecodeThread(int decodeMode) {
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
            // Bits of decodeMode choose the formats: 256 adds QR and 512 adds seven
            // one-dimensional formats, so 768 gives eight; with neither bit set the set is empty.
            if ((decodeMode & 256) != 0) {
                formats.add(BarcodeFormat.QR_CODE);
            }
            if ((decodeMode & 512) != 0) {
                formats.addAll(EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                        BarcodeFormat.UPC_E, BarcodeFormat.CODE_39, BarcodeFormat.CODE_128, BarcodeFormat.ITF));
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            // Text in the codes is read as UTF-8.
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            reader.setHints(hints);
        }

        Handler getHandler() {
            synchronized (lock) {
                // Waits on lock until run has made the handler, checking again after each wake; an
                // interrupt while waiting returns null.
                while (handler == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
                return handler;
            }
        }

        @Override
        public void run() {
            // The looper must be prepared before new Handler() so that the handler is bound to
            // this thread.
            Looper.prepare();
            synchronized (lock) {
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        if (message.what == R.id.decode) {
                            decode((byte[]) message.obj, message.arg1, message.arg2);
                        } else if (message.what == R.id.quit) {
                            Looper.myLooper().quit();
                        }
                    }
                };
                // The handler is made and announced under lock, so a waiter in getHandler sees it
                // once it wakes.
                lock.notifyAll();
            }
            // Handles decode messages one at a time until R.id.quit quits the looper.
            Looper.loop();
        }

        /** The camera delivers landscape frames; they are turned to portrait before decoding. */
        private void decode(byte[] data, int width, int height) {
            // Only the first width*height bytes, the luminance plane, are copied. Pixel (x, y)
            // goes to row x, column height-1-y, a quarter turn clockwise; with width 4 and height
            // 3, pixel (0, 0) lands at index 2, the top right.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            // Width and height swap with the turn.
            int w = height, h = width;
            // The crop is read in the turned frame's coordinates; without it, the whole frame is
            // searched. A crop that does not fit the frame throws IllegalArgumentException, which
            // is caught as a frame without a code.
            Rect crop = activity.getCropRect();
            Result result = null;
            try {
                PlanarYUVLuminanceSource source = crop == null
                        ? new PlanarYUVLuminanceSource(rotated, w, h, 0, 0, w, h, false)
                        : new PlanarYUVLuminanceSource(rotated, w, h, crop.left, crop.top, crop.width(), crop.height(), false);
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException | IllegalArgumentException e) {
                // no code in this frame
            } finally {
                // Reset after every attempt, found or not, so no state carries over to the next
                // frame.
                reader.reset();
            }
            if (result != null) {
                // Posted to the outer handler, so the result reaches the main thread; the Bundle
                // is empty and goes to handleDecode as is.
                Message m = Message.obtain(CaptureActivityHandler.this, R.id.decode_succeeded, result);
                m.setData(new Bundle());
                m.sendToTarget();
            } else {
                Message.obtain(CaptureActivityHandler.this, R.id.decode_failed).sendToTarget();
            }
        }
    }
}
