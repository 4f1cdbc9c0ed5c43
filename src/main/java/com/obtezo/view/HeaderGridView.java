/*
 * Wraps any adapter set on it in HeaderAdapter once headers exist, putting one row per header in
 * front of the items. Each header row takes columns() positions: the first returns the header
 * inside a FullWidthLayout spanning the grid, the rest return FillerViews that copy the header's
 * measured height. Positions are shifted by the header count so the inner adapter sees its own
 * indexes. addHeaderView after setAdapter rebuilds the wrapper.
 */
package com.obtezo.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above its items. Each header takes a whole row across the grid,
 * which counts as one position for each column (the header, then empty cells of its height), so
 * with two columns the first item comes at position 2 for one header. Headers take no clicks.
 */
public class HeaderGridView extends GridView {

    /**
     * In order of addition; index i is the header of row i.
     */
    private final List<View> headers = new ArrayList<View>();
    /**
     * The caller's unwrapped adapter, kept so addHeaderView can wrap it again.
     */
    private ListAdapter innerAdapter;
    /** The count set by setNumColumns (also from XML), read before the grid has measured. */
    private int requestedColumns;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        requestedColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    private int columns() {
        // Before measuring, getNumColumns can be unset or auto-fit; then the requested count is
        // used, and 1 if that is not positive either.
        int n = getNumColumns();
        if (n <= 0) {
            n = requestedColumns;
        }
        return n > 0 ? n : 1;
    }

    /** Adds v as the next header; call before setAdapter. */
    public void addHeaderView(View v) {
        headers.add(v);
        if (innerAdapter != null) {
            setAdapter(innerAdapter);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        innerAdapter = adapter;
        // Without headers the adapter goes in unwrapped; null clears the grid.
        if (headers.isEmpty() || adapter == null) {
            super.setAdapter(adapter);
        } else {
            super.setAdapter(new HeaderAdapter(adapter));
        }
    }

    /** Holds a header and takes the whole width of the grid, whatever its column's width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's content width; before the grid has measured it is zero or less, and the
            // cell's own width is used instead.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            if (width <= 0) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** An empty cell beside a header, as tall as the header. */
    private static class FillerView extends View {
        private final View header;

        FillerView(Context context, View header) {
            super(context);
            this.header = header;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(header.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    private class HeaderAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;
        private final List<View> containers = new ArrayList<View>();

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            for (View header : headers) {
                // A View can have only one parent, so a header held by an earlier wrapper is
                // detached first; otherwise addView below would throw.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                FullWidthLayout container = new FullWidthLayout(getContext());
                container.addView(header, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                containers.add(container);
            }
        }

        private int headerPositions() {
            // Example: 2 headers in 3 columns take positions 0 to 5, and inner item 0 is position
            // 6.
            return headers.size() * columns();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return headerPositions() + adapter.getCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int h = headerPositions();
            return position >= h && adapter.isEnabled(position - h);
        }

        @Override
        public Object getItem(int position) {
            int h = headerPositions();
            return position < h ? null : adapter.getItem(position - h);
        }

        @Override
        public long getItemId(int position) {
            int h = headerPositions();
            return position < h ? -1 : adapter.getItemId(position - h);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int h = headerPositions();
            if (position < h) {
                // position / columns picks the header row and position % columns the cell: with 3
                // columns, position 4 is row 1, cell 1, a filler beside the second header.
                View container = containers.get(position / columns());
                if (position % columns() == 0) {
                    return container;
                }
                return new FillerView(getContext(), container);
            }
            return adapter.getView(position - h, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            int h = headerPositions();
            if (position < h) {
                // IGNORE keeps the grid from recycling header and filler views as convertView for
                // items.
                return AdapterView.ITEM_VIEW_TYPE_IGNORE;
            }
            return adapter.getItemViewType(position - h);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            // The wrapper exists only with at least one header and columns() is at least 1, so it
            // never reports empty.
            return getCount() == 0;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the inner adapter, so its notifyDataSetChanged reaches the grid
            // directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
