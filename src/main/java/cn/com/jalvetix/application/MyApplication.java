/*
 * Stores the application context when the process starts and restores the saved user mode. Every
 * field is static, so it lives as long as the process and is shared by all screens.
 */
package cn.com.jalvetix.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.com.jalvetix.imagepick.model.ImageItem;
import cn.com.jalvetix.utils.SPUtil;

import java.util.List;

/**
 * Holds the application context and the state shared between screens.
 */
public class MyApplication extends Application {

    private static Context mContext;

    /**
     * Role of the logged-in user; 2 is the salesman mode. Restored from SP "app_user_mode" on
     * start and 0 when nothing was saved.
     */
    public static int userMode;

    /** Images picked in the album, handed from ImageChooseActivity to the caller. */
    public static List<ImageItem> mDataList;

    /** Images shown by the current picker or zoom screen. */
    public static List<ImageItem> currentDataList;

    public static Activity confirmOrderActivity;

    public static Activity mBucketChooseActivity;

    /** Free family samples, and the price of each sample beyond them. */
    public static int sampleX;
    public static int sampleY;

    public static Activity mainActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept as the application context; getContext returns null until this has run.
        mContext = getApplicationContext();
        String mode = SPUtil.getSharedSettingMode(mContext, "app_user_mode", "");
        try {
            // The mode is saved as text and parsed here; any text that is not a whole number also
            // gives 0.
            userMode = Integer.parseInt(mode);
        } catch (NumberFormatException e) {
            userMode = 0;
        }
    }

    public static Context getContext() {
        return mContext;
    }
}
