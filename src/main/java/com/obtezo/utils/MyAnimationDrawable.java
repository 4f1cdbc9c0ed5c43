/*
 * Reads the animation-list XML into a list of frames, each a drawable id and a duration, and then
 * plays them by chaining postDelayed callbacks on the ImageView. Each callback shows one frame and
 * schedules the next one after that frame's duration. The frame list is read once and shared by
 * the whole chain, and only the index changes from step to step.
 */
package com.obtezo.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a frame animation (an animation-list resource) on an ImageView by hand, one frame after
 * the other, loading each frame's drawable only when it is shown. onStart runs before the first
 * frame and onComplete after the last one has had its time.
 */
public class MyAnimationDrawable {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private static class Frame {
        int drawableRes;
        int duration;
    }

    /**
     * When the list is empty, because the resource has no usable item or parsing failed, both
     * callbacks still run at once and in order, so a caller waiting for onComplete still gets it.
     */
    public static void animateRawManuallyFromXML(int resourceId, final ImageView imageView,
                                                 final Runnable onStart, final Runnable onComplete) {
        final List<Frame> frames = readFrames(imageView.getContext(), resourceId);
        if (frames.isEmpty()) {
            if (onStart != null) {
                onStart.run();
            }
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        if (onStart != null) {
            onStart.run();
        }
        showFrame(imageView, frames, 0, onComplete);
    }

    /**
     * The runnable is posted on the view, so each step runs on its UI thread. The last frame stays
     * on screen when onComplete runs. With three 100 ms frames, onComplete comes about 300 ms
     * after the first frame is set.
     */
    private static void showFrame(final ImageView imageView, final List<Frame> frames, final int index,
                                  final Runnable onComplete) {
        Frame frame = frames.get(index);
        imageView.setImageResource(frame.drawableRes);
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (index + 1 < frames.size()) {
                    showFrame(imageView, frames, index + 1, onComplete);
                } else if (onComplete != null) {
                    onComplete.run();
                }
            }
        }, frame.duration);
    }

    /**
     * An item with no android:drawable attribute reads as 0 and is dropped. A missing duration
     * becomes 100 ms.
     */
    private static List<Frame> readFrames(Context context, int resourceId) {
        List<Frame> frames = new ArrayList<Frame>();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    Frame frame = new Frame();
                    frame.drawableRes = parser.getAttributeResourceValue(ANDROID_NS, "drawable", 0);
                    frame.duration = parser.getAttributeIntValue(ANDROID_NS, "duration", 100);
                    if (frame.drawableRes != 0) {
                        frames.add(frame);
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            L.i("MyAnimationDrawable: " + e);
        } finally {
            parser.close();
        }
        return frames;
    }
}
