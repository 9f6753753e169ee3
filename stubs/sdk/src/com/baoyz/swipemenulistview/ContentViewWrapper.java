/*
 * Stand-in for ContentViewWrapper of the swipe-menu expandable list library (not served by any
 * registry): a row view plus whether it was recycled. Only what the app uses.
 */
package com.baoyz.swipemenulistview;

import android.view.View;

public class ContentViewWrapper {
    private final View view;
    private final boolean reUsable;

    public ContentViewWrapper(View view, boolean reUsable) {
        this.view = view;
        this.reUsable = reUsable;
    }

    public View getView() {
        return view;
    }

    public boolean isReUsable() {
        return reUsable;
    }
}
