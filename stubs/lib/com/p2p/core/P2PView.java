// Stand-in, written for this project, for the camera SDK's P2PView (com.p2p.core), the view the real
// SDK renders the camera's video into. The stand-in camera sends no picture, so the view shows an
// empty black frame in the size the screen gives it.
package com.p2p.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class P2PView extends View {

    /** Stream type and picture scale of the accepted call. */
    public static int type;
    public static int scale;

    private boolean full;
    private boolean started;

    public P2PView(Context context) {
        super(context);
    }

    public P2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public P2PView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void fullScreen() {
        full = true;
        requestLayout();
    }

    public void halfScreen() {
        full = false;
        requestLayout();
    }

    public void changeWindow() {
        requestLayout();
        invalidate();
    }

    /** The stream is ready: the view starts showing it. */
    public void sendStartBrod() {
        started = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);
    }
}
