package cn.com.jalvetix.view.SwipeMenuListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import cn.com.jalvetix.view.MyListView;

/**
 * A MyListView (load more at the end) whose rows, dragged to the left, show the buttons the
 * SwipeMenuCreator made for them. Tapping a button tells the OnMenuItemClickListener and closes
 * the row. Without a creator rows do not swipe.
 */
public class SwipeMenuListView extends MyListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;
    private float downX, downY;
    private int startScroll;
    private SwipeMenuLayout touched, opened;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        closeMenu();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    void onMenuClick(SwipeMenuLayout row, SwipeMenu menu, int index) {
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onMenuItemClick(row.position, menu, index);
        }
        closeMenu();
    }

    private void closeMenu() {
        if (opened != null) {
            opened.scrollTo(0, 0);
            opened = null;
        }
    }

    /** Follows a horizontal drag on a row with a menu; true while such a drag goes on. */
    private boolean swipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                View v = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touched = v instanceof SwipeMenuLayout && ((SwipeMenuLayout) v).getMenuWidth() > 0 ? (SwipeMenuLayout) v : null;
                if (opened != null && opened != touched) {
                    closeMenu();
                }
                startScroll = touched == null ? 0 : touched.getScrollX();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && touched != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    int x = (int) Math.max(0, Math.min(touched.getMenuWidth(), startScroll - dx));
                    touched.scrollTo(x, 0);
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    return false;
                }
                swiping = false;
                if (touched.getScrollX() > touched.getMenuWidth() / 2) {
                    touched.scrollTo(touched.getMenuWidth(), 0);
                    opened = touched;
                } else {
                    touched.scrollTo(0, 0);
                    opened = null;
                }
                return true;
            default:
                return swiping;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasSwiping = swiping;
        if (swipe(ev) || wasSwiping) {
            if (!wasSwiping) {
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Puts each of the caller's rows into a SwipeMenuLayout with a fresh menu. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : new SwipeMenuLayout(getContext());
            if (row == opened) {
                opened = null;
            }
            row.position = position;
            row.setContent(adapter.getView(position, row.content, row));
            SwipeMenu menu = null;
            if (menuCreator != null) {
                menu = new SwipeMenu(getContext());
                menuCreator.create(menu);
            }
            row.setMenu(menu, SwipeMenuListView.this);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
