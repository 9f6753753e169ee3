package cn.com.jalvetix.view.SwipeMenuListView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A row of a SwipeMenuListView: the adapter's view, with the menu buttons laid out to its right.
 * Scrolling the row left by the menu's width shows the menu.
 */
class SwipeMenuLayout extends ViewGroup {

    View content;
    int position;
    private SwipeMenu menu;
    private int menuWidth;

    SwipeMenuLayout(Context context) {
        super(context);
    }

    void setContent(View view) {
        if (content != view) {
            if (content != null) {
                removeView(content);
            }
            content = view;
            addView(view, 0);
        }
    }

    /** Replaces the buttons; each tap goes to the list's listener with this row's position. */
    void setMenu(SwipeMenu newMenu, final SwipeMenuListView list) {
        while (getChildCount() > 1) {
            removeViewAt(1);
        }
        menu = newMenu;
        menuWidth = 0;
        scrollTo(0, 0);
        if (menu == null) {
            return;
        }
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItem(i);
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(item.getTitle());
            tv.setTextSize(item.getTitleSize());
            tv.setTextColor(item.getTitleColor());
            tv.setBackground(item.getBackground());
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.onMenuClick(SwipeMenuLayout.this, menu, index);
                }
            });
            addView(tv, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            menuWidth += item.getWidth();
        }
    }

    int getMenuWidth() {
        return menuWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), heightMeasureSpec);
        int h = content.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            View c = getChildAt(i);
            c.measure(MeasureSpec.makeMeasureSpec(c.getLayoutParams().width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getMeasuredWidth();
        content.layout(0, 0, x, content.getMeasuredHeight());
        for (int i = 1; i < getChildCount(); i++) {
            View c = getChildAt(i);
            c.layout(x, 0, x + c.getMeasuredWidth(), c.getMeasuredHeight());
            x += c.getMeasuredWidth();
        }
    }
}
