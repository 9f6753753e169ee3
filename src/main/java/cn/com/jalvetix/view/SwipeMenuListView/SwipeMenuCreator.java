package cn.com.jalvetix.view.SwipeMenuListView;

/**
 * Fills the menu a row shows when swiped.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
