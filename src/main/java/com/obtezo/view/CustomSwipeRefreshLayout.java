/*
 * Watches gestures bound for the first AbsListView among its children and adds two spinners of its
 * own. dispatchTouchEvent records each down position and, on release, starts a load when the
 * finger moved up past the slop with the list at its end. onInterceptTouchEvent takes a downward
 * drag from a list at its top, and onTouchEvent starts a refresh if that drag ends far enough
 * down. The refreshing and loading flags block each other until the caller clears them.
 */
package com.obtezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds a list and adds pull to refresh and load more to it: pulling down while the list shows
 * its first row asks OnRefreshListener to refresh, pushing up while it shows its last row asks
 * OnLoadListener for more. A spinner shows at the top while refreshing and at the bottom while
 * loading, until the caller ends them with setRefreshing(false) / setLoading(false).
 */
public class CustomSwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;
    private boolean refreshing;
    private boolean loading;
    private final int touchSlop;
    private float downY;
    private boolean pulling;
    private ProgressBar headerBar;
    private ProgressBar footerBar;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addBars();
    }

    /**
     * Runs from onFinishInflate or from either setter, whichever comes first; the headerBar check
     * keeps the bars from being added twice. Added last, they draw above the inflated content.
     */
    private void addBars() {
        if (headerBar != null) {
            return;
        }
        // 36 dp rounded to pixels, e.g. 99 px at density 2.75.
        int size = (int) (36 * getResources().getDisplayMetrics().density + 0.5f);
        headerBar = new ProgressBar(getContext());
        headerBar.setVisibility(GONE);
        addView(headerBar, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        footerBar = new ProgressBar(getContext());
        footerBar.setVisibility(GONE);
        addView(footerBar, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        addBars();
        this.refreshing = refreshing;
        headerBar.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public void setLoading(boolean loading) {
        addBars();
        this.loading = loading;
        footerBar.setVisibility(loading ? VISIBLE : GONE);
    }

    /**
     * Depth-first, so the first AbsListView in child order is used; null when there is none.
     */
    private AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private boolean atTop(AbsListView list) {
        // With no list or no rows the layout counts as at its top, so a pull can still refresh an
        // empty screen.
        if (list == null || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0
                && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    private boolean atBottom(AbsListView list) {
        // The opposite choice to atTop: with no list or no rows there is nothing to load after.
        if (list == null || list.getCount() == 0 || list.getChildCount() == 0) {
            return false;
        }
        return list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(list.getChildCount() - 1).getBottom()
                <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                AbsListView list = findList(this);
                // dy is negative for an upward push: with a touchSlop of 8 px, a release more than
                // 8 px above the down point at the list's end starts a load.
                if (dy < -touchSlop && onLoadListener != null && !loading && !refreshing && atBottom(list)) {
                    // The flag is set before the callback, so another release cannot start a
                    // second load while this one runs.
                    setLoading(true);
                    onLoadListener.onLoad();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (onRefreshListener != null && !refreshing && !loading
                        && ev.getY() - downY > touchSlop && atTop(findList(this))) {
                    pulling = true;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                pulling = false;
                // A refresh needs four times the slop: with a touchSlop of 8 px the pull must end
                // more than 32 px below the down point, and a shorter pull does nothing.
                if (ev.getY() - downY > touchSlop * 4 && onRefreshListener != null) {
                    setRefreshing(true);
                    onRefreshListener.onRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
        }
        return true;
    }
}
