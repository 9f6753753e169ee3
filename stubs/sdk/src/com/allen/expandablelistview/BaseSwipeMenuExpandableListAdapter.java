/*
 * Stand-in for BaseSwipeMenuExpandableListAdapter of the swipe-menu expandable list library (not
 * served by any registry). Rows come from the *AndReUsable methods; this stand-in shows them in a
 * plain ExpandableListView, without swipe menus. Only what the app uses.
 */
package com.allen.expandablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.baoyz.swipemenulistview.ContentViewWrapper;

public abstract class BaseSwipeMenuExpandableListAdapter extends BaseExpandableListAdapter {

    public abstract ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent);

    public abstract ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent);

    public abstract boolean isGroupSwipable(int groupPosition);

    public abstract boolean isChildSwipable(int groupPosition, int childPosition);

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The reuse flag and isGroupSwipable are never read in this stub, so every row is returned
        // bare, whereas the real adapter wraps swipable rows in a menu layout.
        return getGroupViewAndReUsable(groupPosition, isExpanded, convertView, parent).getView();
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        return getChildViewAndReUsable(groupPosition, childPosition, isLastChild, convertView, parent).getView();
    }
}
