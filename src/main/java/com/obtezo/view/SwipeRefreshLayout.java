/*
 * Touches pass through onInterceptTouchEvent first: a downward drag past the touch slop, while
 * nothing is refreshing and the content cannot scroll up, sets pulling and takes the gesture, so
 * onTouchEvent then moves the content by half the drag and, on release, compares that distance
 * with triggerDistance. An upward drag while the last row shows starts loading without taking the
 * gesture. The refreshing and loading flags keep a second refresh or load from starting. The
 * spinner and the bar are extra children of this layout, which getContent skips.
 */
package com.obtezo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh around one content view: pulling the content down from its top far enough and
 * letting go calls OnRefreshListener.onRefresh and shows a spinner until setRefreshing(false).
 * Pushing a list up when its last row shows calls OnLoadListener.onLoad (load more) and shows a
 * "loading" bar until setLoading(false).
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private boolean refreshing;
    private boolean loading;

    private final int touchSlop;
    /**
     * Sizes in pixels from dp: at density 2 the release threshold is 128 px and the spinner and
     * bar are 80 px high.
     */
    private final int triggerDistance;
    private final int headerHeight;
    private float downY;
    private boolean pulling;
    private float pullDistance;

    private final ProgressBar header;
    private final LinearLayout footer;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = Math.round(64 * density);
        headerHeight = Math.round(40 * density);

        header = new ProgressBar(context);
        header.setIndeterminate(true);
        header.setVisibility(GONE);
        LayoutParams hp = new LayoutParams(headerHeight, headerHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        header.setLayoutParams(hp);

        footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        footer.setBackgroundColor(Color.parseColor("#EEEEEE"));
        ProgressBar small = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footer.addView(small);
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(Color.parseColor("#555555"));
        text.setPadding(Math.round(8 * density), 0, 0, 0);
        footer.addView(text);
        footer.setVisibility(GONE);
        footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.BOTTOM));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Adding the indicators after inflation puts them after the content in child order;
        // bringToFront later moves them to the end so they draw over it.
        attachIndicators();
    }

    private void attachIndicators() {
        // The parent check lets onFinishInflate, setRefreshing and setLoading all call this
        // without adding a view twice, which addView refuses with an exception; it also covers a
        // layout built in code, where onFinishInflate is not called.
        if (header.getParent() == null) {
            addView(header);
        }
        if (footer.getParent() == null) {
            addView(footer);
        }
    }

    /** The content: the first child that is not one of this layout's own indicators. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    /**
     * Also ends any pull in progress; true holds the content lowered by headerHeight under the
     * spinner, false puts it back at 0, so callers must call setRefreshing(false) when the work
     * ends.
     */
    public void setRefreshing(boolean refreshing) {
        attachIndicators();
        this.refreshing = refreshing;
        pulling = false;
        pullDistance = 0;
        View content = getContent();
        if (refreshing) {
            header.setVisibility(VISIBLE);
            header.bringToFront();
            if (content != null) {
                content.setTranslationY(headerHeight);
            }
        } else {
            header.setVisibility(GONE);
            if (content != null) {
                content.setTranslationY(0);
            }
        }
    }

    public void setLoading(boolean loading) {
        attachIndicators();
        this.loading = loading;
        footer.setVisibility(loading ? VISIBLE : GONE);
        if (loading) {
            footer.bringToFront();
        }
    }

    private boolean canContentScrollUp() {
        View content = getContent();
        return content != null && content.canScrollVertically(-1);
    }

    /**
     * For a list: true only when it has rows and the last is visible, e.g. 20 rows with last
     * visible position 19; no adapter or no rows gives false. Other content counts as at the end
     * when it cannot scroll down.
     */
    private boolean contentShowsLastRow() {
        View content = getContent();
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
            return count > 0 && list.getLastVisiblePosition() == count - 1;
        }
        return content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // dy is positive when the finger has moved down. Returning true sends the rest of
                // the gesture to onTouchEvent, with downY kept from ACTION_DOWN.
                if (dy > touchSlop && !refreshing && refreshListener != null && !canContentScrollUp()) {
                    pulling = true;
                    return true;
                }
                // setLoading(true) blocks this branch until the caller calls setLoading(false);
                // false is still returned so the list keeps scrolling.
                if (dy < -touchSlop && !loading && !refreshing && loadListener != null && contentShowsLastRow()) {
                    setLoading(true);
                    loadListener.onLoad();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reached when no child took the touch. Accepting ACTION_DOWN when a refresh can start
        // keeps later moves coming here; a move down past the slop then starts the pull.
        if (!pulling) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
                return refreshListener != null && !refreshing;
            }
            if (ev.getAction() == MotionEvent.ACTION_MOVE && refreshListener != null && !refreshing
                    && ev.getY() - downY > touchSlop) {
                pulling = true;
            } else {
                return super.onTouchEvent(ev);
            }
        }
        View content = getContent();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Half the drag, kept within 0 to 1.5 times triggerDistance: at density 2, a 200
                // px drag gives 100 (below 128, no refresh), 300 px gives 150 (refresh on
                // release), 500 px is held at 192.
                pullDistance = Math.max(0, Math.min((ev.getY() - downY) / 2f, triggerDistance * 1.5f));
                if (content != null) {
                    content.setTranslationY(pullDistance);
                }
                header.setVisibility(pullDistance > 0 ? VISIBLE : GONE);
                header.bringToFront();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL never refreshes; both paths go through setRefreshing, which also
                // resets the translation.
                boolean trigger = ev.getAction() == MotionEvent.ACTION_UP && pullDistance >= triggerDistance;
                pulling = false;
                if (trigger && refreshListener != null) {
                    setRefreshing(true);
                    refreshListener.onRefresh();
                } else {
                    setRefreshing(false);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
