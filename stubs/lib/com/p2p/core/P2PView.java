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

    public P2PView(Context context) {
        super(context);
    }

    public P2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public P2PView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Binds the screen's view, if it has one, to the given stream: a tap on it runs onTap. */
    static void bind(P2PView view, int type, int scale, Runnable onTap) {
        P2PView.type = type;
        P2PView.scale = scale;
        if (view != null) {
            view.setOnClickListener(v -> onTap.run());
        }
    }

    public void fullScreen() {
        requestLayout();
    }

    public void halfScreen() {
        requestLayout();
    }

    public void changeWindow() {
        requestLayout();
        invalidate();
    }

    /** The stream is ready: the view starts showing it. */
    public void sendStartBrod() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);
    }
}
