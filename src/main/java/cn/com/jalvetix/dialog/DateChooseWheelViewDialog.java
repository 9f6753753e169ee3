/*
 * Builds the dialog once, in the constructor: the four wheels start at Calendar's current time,
 * Cancel only dismisses, and Confirm dismisses and then passes the picked text to the callback.
 * Each wheel index maps to a value by adding that wheel's first value, so the year wheel holds the
 * ten years ending at the current one. Whether hours and minutes appear is decided only by
 * setTimePickerGone; the longTime flag goes back to the callback unchanged.
 */
package cn.com.jalvetix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.view.pickview.AbstractWheelTextAdapter;
import cn.com.jalvetix.view.pickview.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom dialog with wheels for year and month, and (unless hidden) hour and minute. Confirming
 * hands "yyyy-MM" (or "yyyy-MM HH:mm") to the caller's DateChooseInterface.
 */
public class DateChooseWheelViewDialog {

    public interface DateChooseInterface {
        void getDateTime(String time, boolean longTimeChecked);
    }

    private static final int YEARS = 10;

    private final Dialog dialog;
    private final DateChooseInterface dateChooseInterface;
    private final boolean longTime;
    private final WheelView yearWheel, monthWheel, hourWheel, minuteWheel;
    private final TextView titleTv;
    private final int firstYear;

    public DateChooseWheelViewDialog(Context context, DateChooseInterface dateChooseInterface, boolean longTime) {
        this.dateChooseInterface = dateChooseInterface;
        this.longTime = longTime;
        dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_date_choose, null);
        titleTv = (TextView) view.findViewById(R.id.date_choose_title);
        yearWheel = (WheelView) view.findViewById(R.id.date_choose_year);
        monthWheel = (WheelView) view.findViewById(R.id.date_choose_month);
        hourWheel = (WheelView) view.findViewById(R.id.date_choose_hour);
        minuteWheel = (WheelView) view.findViewById(R.id.date_choose_minute);
        Calendar now = Calendar.getInstance();
        // With current year Y, firstYear is Y - 9, so indices 0 to 9 read Y-9 to Y, and index
        // YEARS - 1 is Y.
        firstYear = now.get(Calendar.YEAR) - YEARS + 1;
        yearWheel.setViewAdapter(numbers(context, firstYear, YEARS, "年"));
        monthWheel.setViewAdapter(numbers(context, 1, 12, "月"));
        hourWheel.setViewAdapter(numbers(context, 0, 24, "时"));
        minuteWheel.setViewAdapter(numbers(context, 0, 60, "分"));
        yearWheel.setCurrentItem(YEARS - 1);
        // Calendar.MONTH counts from 0, matching the month wheel's index, so March is index 2;
        // getTime adds the 1 back.
        monthWheel.setCurrentItem(now.get(Calendar.MONTH));
        hourWheel.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setCurrentItem(now.get(Calendar.MINUTE));
        view.findViewById(R.id.date_choose_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.date_choose_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DateChooseWheelViewDialog.this.dateChooseInterface.getDateTime(getTime(), DateChooseWheelViewDialog.this.longTime);
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A wheel of count consecutive numbers from first, each followed by unit: first 0 with count
     * 24 gives labels for 0 to 23.
     */
    private static AbstractWheelTextAdapter numbers(Context context, final int first, final int count, final String unit) {
        return new AbstractWheelTextAdapter(context) {
            @Override
            public CharSequence getItemText(int index) {
                return (first + index) + unit;
            }

            @Override
            public int getItemsCount() {
                return count;
            }
        };
    }

    private String getTime() {
        // Example: year index 9 and month index 2 give firstYear + 9 and "03". The fixed locale
        // keeps the digits the same whatever the device language.
        String date = String.format(Locale.CHINA, "%d-%02d", firstYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem() + 1);
        // Time is appended only while the hour wheel is shown, e.g. " 09:05" for indices 9 and 5;
        // the minute wheel is taken to share the hour wheel's visibility.
        if (hourWheel.getVisibility() == View.VISIBLE) {
            date += String.format(Locale.CHINA, " %02d:%02d", hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
        }
        return date;
    }

    public void setDateDialogTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * Hides or shows both time wheels together, which is what getTime checks through the hour
     * wheel.
     */
    public void setTimePickerGone(boolean gone) {
        hourWheel.setVisibility(gone ? View.GONE : View.VISIBLE);
        minuteWheel.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public void showDateChooseDialog() {
        dialog.show();
    }
}
