/*
 * Draws the adapter's text in rows of itemHeight around the vertical centre, with two grey lines
 * framing the current row. Touch moves add up in dragged. Each full row of drag moves currentItem
 * by one through setCurrentItem, which clamps to the item range and notifies listeners, and the
 * leftover fraction shifts the drawn text. setViewAdapter resets to item 0 without notifying
 * anyone, so callers that cascade wheels rebuild the dependent adapters themselves.
 */
package cn.com.jalvetix.view.pickview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: the current item sits in the middle, its neighbours above and below. Dragging
 * turns it one item per row height; listeners hear each change of the current item.
 */
public class WheelView extends View {

    /**
     * Listeners are only ever added, never removed, and are called in the order they were added.
     */
    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AbstractWheelTextAdapter adapter;
    /**
     * Only feeds the measured height: five rows unless setVisibleItems changes it.
     */
    private int visibleItems = 5;
    private int currentItem;
    private float lastY;
    /**
     * Pixels of drag not yet turned into whole items. Because the step count truncates toward
     * zero, what is left stays under one row height in either direction.
     */
    private float dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 16 sp in pixels; itemHeight is derived from this size.
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        // Resets the position directly so the new list starts at its first item, and listeners
        // hear nothing.
        currentItem = 0;
        invalidate();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes the item current (kept within the items) and tells the listeners if it changed. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // For example, with 4 items an index of 7 becomes 3 and -2 becomes 0; listeners are called
        // only when the clamped index differs.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : listeners) {
                l.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    private int itemHeight() {
        // For example, text size 32 px gives (int) 70.4 = 70 px per row.
        return (int) (paint.getTextSize() * 2.2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for rows times row height; resolveSize lets an exact parent size win, or caps the
        // request at an at-most size.
        int h = resolveSize(itemHeight() * visibleItems, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        int ih = itemHeight();
        float cy = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, cy - ih / 2f, getWidth(), cy - ih / 2f, paint);
        canvas.drawLine(0, cy + ih / 2f, getWidth(), cy + ih / 2f, paint);
        // Rows to draw on each side of the current one. For example, height 352 and row 70 give
        // 352 / 70 = 5, then 5 / 2 = 2, plus 1 = 3, so items current-3 to current+3; the extra row
        // covers text shifted in by the drag.
        int half = getHeight() / ih / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            CharSequence text = i < 0 || i >= adapter.getItemsCount() ? null : adapter.getItemText(i);
            if (text != null) {
                paint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
                // A row's offset from the centre plus the pending drag; adding a third of the text
                // size lowers the baseline so the glyphs sit near the row's middle.
                float y = cy + (i - currentItem) * ih + dragged + paint.getTextSize() / 3;
                canvas.drawText(text.toString(), getWidth() / 2f, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                // Keeps a scrolling parent from taking over the gesture once it starts on the
                // wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                // For example, with a row of 70 px and dragged at 150, steps is 2, dragged becomes
                // 10 and the current item moves back by 2, so dragging down shows earlier items.
                int steps = (int) (dragged / itemHeight());
                if (steps != 0) {
                    // Subtracted even when setCurrentItem clamps at either end, so pulling past
                    // the first or last item does not build up drag.
                    dragged -= steps * itemHeight();
                    setCurrentItem(currentItem - steps);
                }
                invalidate();
                break;
            // Up, cancel and any other action drop the partial drag, so the text snaps back onto
            // the rows.
            default:
                dragged = 0;
                invalidate();
                break;
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }
}
