/*
 * A single callback a list uses to ask its owner for more rows.
 */
package cn.com.jalvetix.interf;

/**
 * Called when a list is scrolled to its end and the next page should be loaded.
 */
public interface ILoadingMore {

    void onLoad();
}
