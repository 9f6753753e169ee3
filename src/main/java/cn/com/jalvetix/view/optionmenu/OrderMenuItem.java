/*
 * Holds one menu entry's title and returns it from toString, which is the text an ArrayAdapter row
 * displays.
 */
package cn.com.jalvetix.view.optionmenu;

/**
 * One entry of an OrderMenu.
 */
public class OrderMenuItem {

    private final String title;

    public OrderMenuItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
