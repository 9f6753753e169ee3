/*
 * Builds a new ListView and PopupWindow on every showMenu call, filling the rows from itemList
 * through an ArrayAdapter, which shows each entry's toString. A row click first dismisses the
 * popup and then passes the row position to the listener. setItemList must come before showMenu,
 * because the adapter is built from the list held at that moment. The listener field is only read
 * at click time, so it may be set before or after showMenu.
 */
package cn.com.jalvetix.view.optionmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.jalvetix.R;
import cn.com.jalvetix.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu dropped from the right of the activity's title bar; picking an entry closes it and tells
 * the OnItemSelectListener its position.
 */
public class OrderMenu {

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    private final Context context;
    private final Activity activity;
    /**
     * setItemList replaces this reference; left alone, it is an empty list and showMenu shows a
     * menu with no rows.
     */
    private List<OrderMenuItem> itemList = new ArrayList<>();
    private OnItemSelectListener onItemSelectListener;
    private PopupWindow popupWindow;

    public OrderMenu(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void setItemList(List<OrderMenuItem> itemList) {
        this.itemList = itemList;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    public void showMenu() {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, itemList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is the window from the latest showMenu call, since each call reassigns the
                // field before any row can be clicked.
                popupWindow.dismiss();
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelect(position);
                }
            }
        });
        // The width is 140 dp converted to pixels. A height of -2 is
        // ViewGroup.LayoutParams.WRAP_CONTENT, so it follows the rows, and true makes the window
        // focusable.
        popupWindow = new PopupWindow(listView, UIUtils.dip2px(context, 140), -2, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Without a title_bar view in the activity's layout, the decor view serves as the anchor.
        // Gravity.END lines the menu up with the anchor's end edge.
        View titleBar = activity.findViewById(R.id.title_bar);
        popupWindow.showAsDropDown(titleBar == null ? activity.getWindow().getDecorView() : titleBar, 0, 0, Gravity.END);
    }
}
