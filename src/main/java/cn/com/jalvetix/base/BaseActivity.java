/*
 * Gives every screen the same start-up order and event wiring. onCreate sets the content view,
 * registers on EventBus, and then calls initTitle, initView and initData in that order. Subclasses
 * can therefore use the title-bar fields in initView and their views in initData. Subclasses
 * override onEventMainThread and onClick, calling super first, and set their own listeners on
 * tvRight.
 */
package cn.com.jalvetix.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.constants.Event;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Base of the app's screens: sets the layout from getRootView(), binds the title bar
 * (tv_title, btn_back, btn_right, btn_right_point), then runs initTitle, initView and initData.
 * The screen stays registered on EventBus from onCreate to onDestroy.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected TextView tvTitle;
    protected TextView tvRight;
    protected ImageView ivRight;
    protected View llBack;

    protected abstract int getRootView();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getRootView());
        // EventBus throws on a second registration, hence the check; registering before initData
        // means a result posted while initData runs is not missed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initTitle();
        initView();
        initData();
    }

    /**
     * Subclasses that override this call super first, or the title fields stay null. Any of these
     * views may be missing from a layout; only the back view is null-checked.
     */
    protected void initTitle() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.btn_right);
        ivRight = (ImageView) findViewById(R.id.btn_right_point);
        llBack = findViewById(R.id.btn_back);
        if (llBack != null) {
            llBack.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Event event) {
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
