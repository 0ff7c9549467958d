// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview): a ListView whose rows carry a menu built by
// the SwipeMenuCreator. Swiping a row to the left (or smoothOpenMenu(position)) shows its menu buttons;
// clicking one calls OnMenuItemClickListener(position, menu, index) and hides the menu again.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private float mDownX, mDownY;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/** Shows the menu of the row at this adapter position, if the row is on screen. */
	public void smoothOpenMenu(int position) {
		// Shows the menu at once, with no slide animation, while the library's smoothOpenMenu
		// animates the row open.
		View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
		if (row instanceof Row) {
			((Row) row).menuView.setVisibility(VISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			// Swipes are judged only when the finger lifts: a leftward move longer than twice the
			// touch slop, and more sideways than vertical, opens the menu. In the library the row
			// follows the finger while it moves.
			if (-dx > 2 * ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				int position = pointToPosition((int) mDownX, (int) mDownY) - getHeaderViewsCount();
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				smoothOpenMenu(position);
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** One row: the caller's view, then its menu buttons (hidden until opened). */
	private class Row extends LinearLayout {
		final View content;
		final LinearLayout menuView;
		int position;

		Row(Context context, View content) {
			super(context);
			this.content = content;
			if (content.getParent() instanceof ViewGroup) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			menuView = new LinearLayout(getContext());
			menuView.setVisibility(GONE);
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			final SwipeMenu menu = new SwipeMenu(getContext());
			if (mMenuCreator != null) {
				mMenuCreator.create(menu);
			}
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				ImageView button = new ImageView(getContext());
				button.setBackground(item.background);
				if (item.icon != 0) {
					button.setImageResource(item.icon);
				}
				button.setScaleType(ImageView.ScaleType.CENTER);
				final int index = i;
				button.setOnClickListener(v -> {
					menuView.setVisibility(GONE);
					if (mOnMenuItemClickListener != null) {
						mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
					}
				});
				menuView.addView(button, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
		}
	}

	/** Wraps each row the caller's adapter makes into a Row; everything else goes to the caller's adapter. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : null;
			View content = mAdapter.getView(position, row == null ? null : row.content, parent);
			if (row == null || row.content != content) {
				row = new Row(getContext(), content);
			}
			row.position = position;
			row.menuView.setVisibility(GONE);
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
