/*
 * Does for a fragment what BaseActivity does for a screen, but tied to the view. Each onCreateView
 * inflates a fresh mView, registers on EventBus, and runs initTitle, initView and initData again;
 * onDestroyView unregisters. Unlike the activity, no click listener is set on the back view, and
 * onClick does nothing.
 */
package cn.com.jalvetix.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.constants.Event;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Base of the main screen's tabs: inflates getRootView() into mView, binds the title bar when the
 * layout has one, then runs initTitle, initView and initData. Tabs are shown and hidden, not
 * destroyed, so the fragment stays registered on EventBus until its view is destroyed.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected View mView;
    protected TextView tvTitle;
    protected View llBack;

    protected abstract int getRootView();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the framework adds the returned view to the container.
        mView = inflater.inflate(getRootView(), container, false);
        // The check stops a repeated onCreateView from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initTitle();
        initView();
        initData();
        return mView;
    }

    protected void initTitle() {
        // Either view may be null when the tab's layout has no title bar.
        tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        llBack = mView.findViewById(R.id.btn_back);
    }

    @Override
    public void onClick(View v) {
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Event event) {
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
}
