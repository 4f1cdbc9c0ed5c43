// Small working replacement, written for this project, for the kongqw rocker library's RockerView
// (com.kongqw.rockerlibrary.view): a round joystick. Dragging the knob reports the direction it
// points to (4 or 8 directions) to the OnShakeListener; letting go brings it back to the centre.
package com.kongqw.rockerlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RockerView extends View {

    public enum DirectionMode {
        DIRECTION_2_HORIZONTAL, DIRECTION_2_VERTICAL, DIRECTION_4_ROTATE_0, DIRECTION_4_ROTATE_45, DIRECTION_8
    }

    public enum CallBackMode {
        /** Report every move. */
        CALL_BACK_MODE_MOVE,
        /** Report only when the direction changes. */
        CALL_BACK_MODE_STATE_CHANGE
    }

    public enum Direction {
        DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_UP, DIRECTION_DOWN,
        DIRECTION_UP_LEFT, DIRECTION_UP_RIGHT, DIRECTION_DOWN_LEFT, DIRECTION_DOWN_RIGHT, DIRECTION_CENTER
    }

    public interface OnShakeListener {
        void onStart();

        void direction(Direction direction);

        void onFinish();
    }

    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CallBackMode callBackMode = CallBackMode.CALL_BACK_MODE_MOVE;
    private DirectionMode directionMode = DirectionMode.DIRECTION_8;
    private OnShakeListener listener;
    private Direction last = Direction.DIRECTION_CENTER;
    private float knobX = -1, knobY = -1;

    public RockerView(Context context) {
        this(context, null);
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        areaPaint.setColor(Color.argb(96, 255, 255, 255));
        knobPaint.setColor(Color.argb(200, 40, 150, 230));
    }

    public void setCallBackMode(CallBackMode mode) {
        callBackMode = mode;
    }

    public void setOnShakeListener(DirectionMode mode, OnShakeListener listener) {
        this.directionMode = mode;
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, r, areaPaint);
        float kx = knobX < 0 ? cx : knobX, ky = knobY < 0 ? cy : knobY;
        canvas.drawCircle(kx, ky, r / 3f, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        float dx = event.getX() - cx, dy = event.getY() - cy;
        double len = Math.sqrt(dx * dx + dy * dy);
        if (len > r && len > 0) {
            dx = (float) (dx * r / len);
            dy = (float) (dy * r / len);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last = Direction.DIRECTION_CENTER;
                if (listener != null) {
                    listener.onStart();
                }
                // fall through: the touch point counts as a move
            case MotionEvent.ACTION_MOVE:
                knobX = cx + dx;
                knobY = cy + dy;
                Direction d = direction(dx, dy, r);
                if (listener != null && d != Direction.DIRECTION_CENTER
                        && (callBackMode == CallBackMode.CALL_BACK_MODE_MOVE || d != last)) {
                    listener.direction(d);
                }
                last = d;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = knobY = -1;
                last = Direction.DIRECTION_CENTER;
                if (listener != null) {
                    listener.onFinish();
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** The direction of a knob offset; a small offset is the centre. */
    private Direction direction(float dx, float dy, float r) {
        if (Math.sqrt(dx * dx + dy * dy) < r / 4f) {
            return Direction.DIRECTION_CENTER;
        }
        // angle counter-clockwise from the right, screen y pointing down
        double a = Math.toDegrees(Math.atan2(-dy, dx));
        if (a < 0) {
            a += 360;
        }
        switch (directionMode) {
            case DIRECTION_2_HORIZONTAL:
                return a > 90 && a <= 270 ? Direction.DIRECTION_LEFT : Direction.DIRECTION_RIGHT;
            case DIRECTION_2_VERTICAL:
                return a < 180 ? Direction.DIRECTION_UP : Direction.DIRECTION_DOWN;
            case DIRECTION_4_ROTATE_45:
                if (a < 90) return Direction.DIRECTION_UP_RIGHT;
                if (a < 180) return Direction.DIRECTION_UP_LEFT;
                if (a < 270) return Direction.DIRECTION_DOWN_LEFT;
                return Direction.DIRECTION_DOWN_RIGHT;
            case DIRECTION_4_ROTATE_0:
                if (a < 45 || a >= 315) return Direction.DIRECTION_RIGHT;
                if (a < 135) return Direction.DIRECTION_UP;
                if (a < 225) return Direction.DIRECTION_LEFT;
                return Direction.DIRECTION_DOWN;
            default:
                Direction[] eight = {Direction.DIRECTION_RIGHT, Direction.DIRECTION_UP_RIGHT, Direction.DIRECTION_UP,
                        Direction.DIRECTION_UP_LEFT, Direction.DIRECTION_LEFT, Direction.DIRECTION_DOWN_LEFT,
                        Direction.DIRECTION_DOWN, Direction.DIRECTION_DOWN_RIGHT};
                return eight[(int) (((a + 22.5) % 360) / 45)];
        }
    }
}
