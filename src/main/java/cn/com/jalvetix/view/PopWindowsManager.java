package cn.com.jalvetix.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.jalvetix.adapter.PopWindowAdapter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.dict.Item;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Drop-down list of items under a view (the title). Posts POP_WINDOW_DISMISS when it closes.
 */
public class PopWindowsManager {

    private final Activity activity;
    private PopupWindow popupWindow;

    public PopWindowsManager(Activity activity) {
        this.activity = activity;
    }

    public void initPopWindows(View anchor, List<Item> items, AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setAdapter(new PopWindowAdapter(activity, items));
        listView.setOnItemClickListener(listener);
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                EventBus.getDefault().post(Event.POP_WINDOW_DISMISS);
            }
        });
        popupWindow.showAsDropDown(anchor);
    }

    public void dismissPopWindows() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
