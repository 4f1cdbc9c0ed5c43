/*
 * Draws the adapter's rows as a vertical wheel around currentItem, each shifted by
 * scrollingOffset, and moves them by touch. Drag steps go through doScroll, which folds every
 * whole row of offset into currentItem (telling the listeners), so the offset stays under one row
 * in size. On release either a fling or justify's short settle scroll runs on the Scroller.
 * computeScroll turns its positions into doScroll steps each frame and, when it ends, calls
 * afterScroll to settle on a row. lastScrollerY, justifying and velocityTracker carry that state
 * between the touch, scroll and draw calls.
 */
package com.obtezo.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.obtezo.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the rows of its adapter, the current one in the middle between two lines.
 * Dragging moves the rows, a fling keeps them going, and on release the wheel settles on the row
 * nearest the middle. The changing listeners hear of every change of the current row, whether it
 * comes from a drag or from setCurrentItem.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * Row height in dp; at density 2 it becomes an itemHeight of 80 px.
     */
    private static final int ITEM_HEIGHT_DP = 40;
    private static final int TEXT_SIZE_SP = 18;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final int itemHeight;
    private final Paint textPaint;
    private final Paint currentPaint;
    private final Paint linePaint;

    /** Offset of the rows from their rest place, in pixels; positive moves them down. */
    private float scrollingOffset = 0;
    /**
     * Y of the previous touch event; each move scrolls by the difference from it.
     */
    private float lastTouchY;
    /**
     * Exists only from the first touch event until UP or CANCEL, so computeScroll uses it to tell
     * that a finger is down.
     */
    private VelocityTracker velocityTracker;
    private final Scroller scroller;
    /**
     * The Scroller's positions start at 0 for each fling or settle, so the last one seen is kept
     * to give per-frame deltas.
     */
    private int lastScrollerY;
    /**
     * True while the Scroller runs a settle started by justify rather than a fling; afterScroll
     * and computeScroll use it to tell the two apart.
     */
    private boolean justifying;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 1.5 the 40 dp row becomes 60 px.
        itemHeight = Math.round(ITEM_HEIGHT_DP * density);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Rows away from the middle use 90% of the 18 sp size and a lighter grey; currentPaint
        // below draws the middle row at full size.
        textPaint.setTextSize(textSize * 0.9f);
        textPaint.setColor(0xFF999999);

        currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(textSize);
        currentPaint.setColor(0xFF222222);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFBBBBBB);
        // At least one pixel wide, so the lines stay visible at densities below 1.
        linePaint.setStrokeWidth(Math.max(1, density));

        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        // Fling thresholds come from the platform, already scaled to the screen density, in pixels
        // per second.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Any fling or settle is stopped and the offset cleared, since it was measured against the
        // old rows.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        int count = getItemsCount();
        // currentItem is pulled into the new range directly, not through changeCurrentItem, so the
        // listeners hear nothing of this change; with zero rows it is left as it is.
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
        // Layout is asked for again because onMeasure's width depends on the widest row text.
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        // Values below 1 are raised to 1; for example, 0 and -3 both give a single visible row.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes index the current row (kept within the adapter's rows) and tells the listeners. */
    public void setCurrentItem(int index) {
        // Any scroll in progress is stopped first, so a running fling cannot move the rows off the
        // chosen item.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        int count = getItemsCount();
        if (index < 0) {
            index = 0;
        }
        // With no adapter or no rows, count is 0, so any index of 0 or more is kept as given.
        if (count > 0 && index >= count) {
            index = count - 1;
        }
        changeCurrentItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Setting the same index again tells no one. The listeners are called on a copy of the
        // list, so one that adds a listener while being called does not disturb the loop.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is visibleItems whole rows plus padding; for example, 5 rows of 80 px
        // with no padding ask for 400 px.
        int wantedHeight = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        int widest = 0;
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            CharSequence text = viewAdapter.getItemText(i);
            if (text != null) {
                // Text is measured with currentPaint, the larger of the two text sizes, so the
                // middle row's text fits.
                widest = Math.max(widest, (int) Math.ceil(currentPaint.measureText(text.toString())));
            }
        }
        // One row height is added to the widest text as side room, with padding on top of that;
        // resolveSize then lets an exact or smaller parent limit win.
        int wantedWidth = Math.max(getSuggestedMinimumWidth(), widest + itemHeight)
                + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        float centerY = (top + bottom) / 2f;
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;

        // The two lines frame the middle row, half a row above and below the centre of the padded
        // area; they are drawn even when there are no rows.
        canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2f, getWidth() - getPaddingRight(),
                centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2f, getWidth() - getPaddingRight(),
                centerY + itemHeight / 2f, linePaint);

        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        canvas.save();
        // Rows reaching past the padding are cut off at it.
        canvas.clipRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), bottom);
        // One row more than fits is drawn on each side, so a row sliding in during a scroll is
        // shown; for example, 5 visible rows give half 3 and rows current-3 to current+3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // Rows before the first or after the last are left blank, so near the ends only one
            // side is filled.
            if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = viewAdapter.getItemText(index);
            if (text == null) {
                continue;
            }
            // Row i sits i rows from the centre, moved by the scroll offset; with 80 px rows and
            // an offset of 30, row -1 is centred 50 px above the middle.
            float rowCenter = centerY + i * itemHeight + scrollingOffset;
            // The row within half a row of the centre gets the larger, darker paint. The highlight
            // therefore moves to the next row once that row passes the half-way point, before
            // currentItem changes at a full row.
            boolean middle = Math.abs(rowCenter - centerY) < itemHeight / 2f;
            Paint paint = middle ? currentPaint : textPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent plus descent puts the glyphs'
            // vertical middle on rowCenter.
            float baseline = rowCenter - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text.toString(), centerX, baseline, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel leaves the event to View's default handling.
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event, including DOWN and UP, is added, so the release velocity covers the whole
        // gesture.
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over a drag that started here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch stops any running fling or settle where it is; justifying is cleared so
                // computeScroll does not wait for that settle.
                scroller.forceFinished(true);
                justifying = false;
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Only the change since the previous event is applied.
                doScroll(y - lastTouchY);
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second, capped at the platform maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Only an UP that is fast enough starts a fling; a CANCEL or a slow release
                // settles at once through justify.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
                    lastScrollerY = 0;
                    justifying = false;
                    // The bounds are so wide that the fling ends by slowing down, or when doScroll
                    // stops it at the first or last row.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Moves the rows by delta pixels, changing the current row as rows pass the middle. */
    private void doScroll(float delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Whole rows of offset, truncated towards zero; with 80 px rows an offset of 180 gives a
        // shift of 2, so the current item moves up two rows, while -50 gives 0.
        int shift = (int) (scrollingOffset / itemHeight);
        int pos = currentItem - shift;
        // Past the first row, the shift is cut so it just reaches row 0, and any offset beyond
        // that row is dropped with the scroller stopped; at row 0 an offset of 120 becomes 0.
        if (pos < 0) {
            shift = currentItem;
            pos = 0;
            if (scrollingOffset > shift * itemHeight) {
                scrollingOffset = shift * itemHeight;
                scroller.forceFinished(true);
            }
        } else if (pos >= count) {
            shift = currentItem - (count - 1);
            pos = count - 1;
            if (scrollingOffset < shift * itemHeight) {
                scrollingOffset = shift * itemHeight;
                scroller.forceFinished(true);
            }
        }
        // What remains is under one row in size and keeps the sign of the drag; with current 5, 80
        // px rows and offset 180, current becomes 3 and the offset 20.
        scrollingOffset -= shift * itemHeight;
        changeCurrentItem(pos);
        invalidate();
    }

    /** Settles the rows on the row nearest the middle. */
    private void justify() {
        int count = getItemsCount();
        float target = 0;
        // A row more than half out of the middle moves on to the next row, but only if such a row
        // exists; otherwise the offset goes back to 0. For example, with 80 px rows an offset of
        // 50 aims at 80, so doScroll makes the row above current and ends at 0.
        if (scrollingOffset > itemHeight / 2f && currentItem > 0) {
            target = itemHeight;
        } else if (scrollingOffset < -itemHeight / 2f && currentItem < count - 1) {
            target = -itemHeight;
        }
        // Rounded to whole pixels for the Scroller; a remainder under half a pixel rounds to 0 and
        // is snapped directly.
        int distance = Math.round(target - scrollingOffset);
        if (distance == 0) {
            scrollingOffset = 0;
            invalidate();
            return;
        }
        justifying = true;
        lastScrollerY = 0;
        // A 200 ms scroll from 0 over distance; computeScroll feeds its steps to doScroll, and
        // afterScroll checks where it ended.
        scroller.startScroll(0, 0, 0, distance, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Called by the view system while drawing; each call applies the scroller's movement since
        // the last call.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // When the scroll is over, or doScroll stopped it at an end, the rows settle;
            // otherwise the view draws again for the next step.
            if (scroller.isFinished()) {
                afterScroll();
            } else {
                invalidate();
            }
        } else if (scrollingOffset != 0 && velocityTracker == null && !justifying) {
            afterScroll();
        }
    }

    private void afterScroll() {
        // After a settle, a rest under one pixel from rounding is cleared, and anything larger
        // settles again; after a fling, justify is always called.
        if (justifying) {
            justifying = false;
            if (Math.abs(scrollingOffset) < 1) {
                scrollingOffset = 0;
            } else {
                justify();
            }
        } else {
            justify();
        }
        invalidate();
    }
}
