/*
 * Turns horizontal drags on list rows into sliding menus. setAdapter wraps the caller's adapter in
 * MenuAdapter, which builds or reuses a SwipeRow around each item view. On touch-down, down
 * records the start point and the row under the finger, and closes any other open row. The first
 * clearly horizontal move is taken from the children; onTouchEvent then scrolls the row with the
 * finger and, on lift, snaps it open or shut. mTouchRow and mOpenRow are shared by the touch code,
 * the button clicks and performItemClick.
 */
package com.obtezo.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows uncover a menu of buttons (made by the SwipeMenuCreator) when swiped to
 * the left. One row is open at a time; a swipe to the right, a tap on the row or a swipe on
 * another row closes it. A tap on a button calls the OnMenuItemClickListener with the row's
 * position, its menu and the button's index, and closes the row.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	/**
	 * The distance in pixels a finger must move sideways before a drag counts as a swipe.
	 */
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * The row under the last touch-down. It is null when the touch was off any row or on a view
	 * that is not a SwipeRow.
	 */
	private SwipeRow mTouchRow;
	/**
	 * The single row left open after the last swipe. It is null once that row is closed by a tap,
	 * a button or a touch elsewhere.
	 */
	private SwipeRow mOpenRow;
	private boolean mSwiping;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Passing null through lets the caller clear the adapter. Every other adapter is wrapped
		// so that each item comes back as a SwipeRow.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			down(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				down(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				// Once a swipe has started it continues even if the finger drifts vertically.
				if (mSwiping || isHorizontalSwipe(ev)) {
					mSwiping = true;
					float dx = ev.getX() - mDownX;
					if (mTouchRow != null) {
						// With a 200 px menu, dragging an open row 50 px to the right gives
						// follow(150). Dragging a closed row 80 px to the left gives dx = -80, so
						// follow(80).
						mTouchRow.follow(mTouchRow == mOpenRow ? mTouchRow.menuWidth() - dx : -dx);
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mSwiping) {
					mSwiping = false;
					if (mTouchRow != null) {
						// The row snaps to whichever side of half the menu width it is on. With a
						// 200 px menu, a scroll of 120 opens the row and a scroll of 90 closes it.
						if (mTouchRow.getScrollX() > mTouchRow.menuWidth() / 2) {
							mTouchRow.open();
							mOpenRow = mTouchRow;
						} else {
							mTouchRow.close();
							if (mOpenRow == mTouchRow) {
								mOpenRow = null;
							}
						}
					}
					// The list receives a cancel instead of the lift, so it drops its pressed
					// state and does not treat the swipe as a tap on the row.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// A tap on a row that is open, even partly, only closes it. The list's item click does not
		// happen.
		if (view instanceof SwipeRow && ((SwipeRow) view).getScrollX() != 0) {
			((SwipeRow) view).close();
			mOpenRow = null;
			return true;
		}
		return super.performItemClick(view, position, id);
	}

	private void down(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mSwiping = false;
		int position = pointToPosition((int) mDownX, (int) mDownY);
		// pointToPosition gives an adapter position, but getChildAt needs an index among the
		// visible children, hence the subtraction.
		View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
		mTouchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
		// Touching any other row, or empty space, closes the open row before the new gesture
		// starts.
		if (mOpenRow != null && mOpenRow != mTouchRow) {
			mOpenRow.close();
			mOpenRow = null;
		}
	}

	private boolean isHorizontalSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		// Rows without buttons never swipe. The move must also pass the touch slop and be more
		// horizontal than vertical.
		return mTouchRow != null && mTouchRow.menuWidth() > 0 && dx > mTouchSlop && dx > dy;
	}

	/** A row: the adapter's view, with the menu's buttons laid out to its right, off screen. */
	private class SwipeRow extends FrameLayout {
		private final LinearLayout menuView;
		private View content;
		private int position;

		/**
		 * The buttons are made once per row, and the menu's width is the sum of their widths.
		 */
		SwipeRow(Context context, final SwipeMenu menu) {
			super(context);
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			int width = 0;
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView button = new TextView(context);
				button.setText(item.getTitle());
				button.setGravity(Gravity.CENTER);
				if (item.getTitleSize() > 0) {
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				}
				button.setTextColor(item.getTitleColor());
				button.setBackground(item.getBackground());
				button.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
						mOpenRow = null;
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				menuView.addView(button);
				width += item.getWidth();
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.RIGHT;
			menuView.setLayoutParams(lp);
			// ListView needs AbsListView layout params on its child views.
			setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		void setContent(View view, int position) {
			// The position is refreshed on every bind, so a button on a reused row reports its
			// current item.
			this.position = position;
			// When the inner adapter hands back the same view, the children are left in place.
			// Otherwise the content is added first and the menu second.
			if (content != view) {
				removeAllViews();
				content = view;
				addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				addView(menuView);
			}
		}

		int menuWidth() {
			return menuView.getLayoutParams().width;
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			// The menu sits just right of the row's visible width.
			int w = right - left;
			// The menu is laid out just past the row's right edge. Scrolling the row by menuWidth
			// brings the menu fully into view.
			menuView.layout(w, 0, w + menuWidth(), bottom - top);
		}

		void follow(float x) {
			// Keeps the scroll between closed and fully open. With a 200 px menu, -30 becomes 0
			// and 250 becomes 200.
			scrollTo((int) Math.max(0, Math.min(menuWidth(), x)), 0);
		}

		void open() {
			scrollTo(menuWidth(), 0);
		}

		void close() {
			scrollTo(0, 0);
		}
	}

	/** Wraps each view of the caller's adapter in a SwipeRow carrying a fresh menu. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeRow row;
			View content;
			if (convertView instanceof SwipeRow) {
				row = (SwipeRow) convertView;
				// A reused row starts closed, so one item's open state never shows on another
				// item.
				row.close();
				// The row's old content goes to the inner adapter as its convertView, so that
				// adapter can reuse it.
				content = mAdapter.getView(position, row.content, parent);
			} else {
				// Only new rows call the creator. A reused row keeps the menu it was built with.
				SwipeMenu menu = new SwipeMenu();
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new SwipeRow(getContext(), menu);
				content = mAdapter.getView(position, null, parent);
			}
			row.setContent(content, position);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// The view types pass through unchanged, so the list hands each type's SwipeRows back
			// for reuse with that type.
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
