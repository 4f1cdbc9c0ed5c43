/*
 * Draws a small grey cross in a strip added to the right padding and empties the field when a
 * touch is released inside that strip. The text watcher and the focus callback both call
 * updateMark, which keeps markShown equal to "focused and non-empty"; onDraw and onTouchEvent read
 * that flag, so a hidden cross is neither drawn nor tappable.
 */
package com.obtezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An input field with a clear mark at its right end: the mark shows while the field has focus and
 * text, and a tap on it empties the field.
 */
public class ClearEditText extends EditText {

    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int markSize;
    private boolean markShown;

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        // The mark's square side in pixels: 20 dp, e.g. 40 px at density 2.
        markSize = Math.round(20 * density);
        markPaint.setColor(0xFF9E9E9E);
        markPaint.setStrokeWidth(2 * density);
        // Widens the right padding by the mark's size so text stops before the cross; the same
        // strip is the touch target.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + markSize, getPaddingBottom());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateMark();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateMark();
    }

    private void updateMark() {
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        // Redraws only when the state flips, so typing into a field that already has text causes
        // no extra invalidate.
        if (show != markShown) {
            markShown = show;
            invalidate();
        }
    }

    private float markLeft() {
        // onDraw's canvas is shifted by the scroll, so adding getScrollX keeps the strip at the
        // view's right edge when long text scrolls sideways.
        return getScrollX() + getWidth() - getPaddingRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!markShown) {
            return;
        }
        // half is a quarter of markSize, so each arm spans half the strip: at 40 px the cross is
        // 20 px wide, centred in the strip and halfway down the view.
        float half = markSize / 4f;
        float cx = markLeft() + markSize / 2f;
        float cy = getScrollY() + getHeight() / 2f;
        canvas.drawLine(cx - half, cy - half, cx + half, cy + half, markPaint);
        canvas.drawLine(cx - half, cy + half, cx + half, cy - half, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is checked, in unscrolled view coordinates; the earlier down still
        // reached EditText.
        if (markShown && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight()
                && event.getX() <= getWidth()) {
            // Clearing fires onTextChanged, which hides the mark; returning true keeps EditText
            // from handling this release.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
