/*
 * Helpers for display text and input checks: price and date formatting, number and email checks,
 * and full-width conversion. setPlace also turns region ids into names by walking the region tree
 * stored in preferences.
 */
package cn.com.jalvetix.utils;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * 分 -> 元, always with two decimals: 1250 gives "12.50".
     */
    public static String formatStringPrice(double cents) {
        // BigDecimal.valueOf avoids the binary rounding of the double. Division by 100 always
        // terminates, and half-up rounding then fixes two places, so 1250.5 gives 12.505 and then
        // "12.51".
        return BigDecimal.valueOf(cents).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Joins the strings with ",". A null list gives "".
     */
    public static String appendString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                // A null element is appended as the text "null".
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * Text for display: null becomes "".
     */
    public static String isEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Writes the names of the region ids (province, city, district) into the view, joined by ",".
     * The names come from the region tree saved in SP "region_root" (a JSON array of
     * {id, name, children}). Ids that are not found end the lookup; a null list or missing region
     * data writes "".
     */
    public static void setPlace(TextView textView, List<String> regionIds, Context context) {
        List<String> names = new ArrayList<>();
        String regionString = SPUtil.getSharedSettingMode(context, "region_root", "");
        if (regionIds != null && !regionString.equals("")) {
            try {
                // level starts at the top of the tree and moves down one level per matched id, so
                // ids [p, c, d] match p at the top, c among p's children and d among c's children.
                JSONArray level = JSONArray.parseArray(regionString);
                for (int i = 0; i < regionIds.size() && level != null; i++) {
                    JSONObject found = null;
                    for (int j = 0; j < level.size(); j++) {
                        JSONObject region = level.getJSONObject(j);
                        if (region.getString("id") != null && region.getString("id").equals(regionIds.get(i))) {
                            found = region;
                            break;
                        }
                    }
                    if (found == null) {
                        break;
                    }
                    names.add(found.getString("name"));
                    // A region without children gives null here, which ends the loop before the
                    // next id is looked up.
                    level = found.getJSONArray("children");
                }
            } catch (Exception e) {
                // A malformed tree is only logged; the names found before the error are still
                // written to the view.
                e.printStackTrace();
            }
        }
        textView.setText(appendString(names));
    }

    /**
     * Age in whole years on today's date for a birth date (month 1-12). A date after today gives a
     * negative number, so the text contains "-".
     */
    public static String getAge(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH) + 1;
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        int age = nowYear - year;
        // One year is taken off while this year's birthday is still ahead: someone born on month 6
        // day 20 and checked on month 6 day 19, 30 years later, is 29.
        if (nowMonth < month || (nowMonth == month && nowDay < day)) {
            age--;
        }
        return String.valueOf(age);
    }

    /**
     * 样本编号: 9 characters. The caller shows the message.
     */
    public static boolean CheckSampleNumber(String number) {
        // Length counts chars and the content is not checked, so any 9 characters pass.
        return number != null && number.length() == 9;
    }

    /**
     * 订单编号: 11 to 13 characters. The caller shows the message.
     */
    public static boolean CheckOrderNumber(String number) {
        return number != null && number.length() >= 11 && number.length() <= 13;
    }

    public static boolean isEmail(String email) {
        // Requires a local part, an @, a domain and a final part of two or more letters; spaces
        // and non-ASCII letters are rejected.
        return email != null && email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    }

    /**
     * True when fastjson can parse the text as a JSON object or array.
     */
    public static boolean isJson(String str) {
        if (str == null) {
            return false;
        }
        try {
            Object obj = JSON.parse(str);
            // A bare number or a quoted string also parses but is neither of these types, so it
            // gives false.
            return obj instanceof JSONObject || obj instanceof JSONArray;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 全角转半角: full-width characters become their half-width forms.
     */
    public static String ToDBC(String input) {
        // A null input throws NullPointerException.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space and becomes an ordinary space. 65281 to 65374 are the
            // full-width forms, shifted down by 65248, so 65281 (full-width !) becomes 33 (!).
            if (c[i] == 12288) {
                c[i] = ' ';
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * "yyyy-M-d" -> "yyyy-MM-dd", e.g. "2020-3-5" -> "2020-03-05".
     */
    public static String getnewdate(String inmsg) throws ParseException {
        // Parsing is lenient by default, so an out-of-range month or day rolls over instead of
        // failing; text that does not fit the pattern throws ParseException.
        Date inDate = new SimpleDateFormat("yyyy-M-d").parse(inmsg);
        return new SimpleDateFormat("yyyy-MM-dd").format(inDate);
    }

    /**
     * Notice time "yyyy-MM-dd HH:mm:ss" -> "yyyy-MM-dd HH:mm".
     */
    public static String getnewdate3(String inmsg) throws ParseException {
        Date inDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(inmsg);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(inDate);
    }

    /**
     * Compares two "yyyy-M-d" dates: above 0 when the first is later, 0 when equal or when either
     * cannot be parsed, below 0 when the first is earlier.
     */
    public static int compareData(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
        try {
            Date d1 = format.parse(date1);
            Date d2 = format.parse(date2);
            // For Date, compareTo gives exactly -1, 0 or 1.
            return d1.compareTo(d2);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static double convertToDouble(String number, double defValue) {
        try {
            // A null input, which throws NullPointerException, and text such as "abc" both fall
            // back to defValue.
            return Double.parseDouble(number);
        } catch (Exception e) {
            return defValue;
        }
    }
}
