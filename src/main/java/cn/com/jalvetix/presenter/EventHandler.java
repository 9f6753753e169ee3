/*
 * Adapts one network answer to the presenters' pattern. When loading is set, onStart and onFinish
 * bracket the request with the presenter's loading view. onSuccess parses the body with fastjson
 * and, on status 200, runs the Ok callback before posting the event, so subscribers read fields
 * that are already filled. Both events are optional: JsonCall always leaves event null and lets
 * its Answer do the posting.
 */
package cn.com.jalvetix.presenter;

import cn.com.jalvetix.base.BasePresenter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.net.LoadDatahandler;
import cn.com.jalvetix.utils.LogUtils;
import cn.com.jalvetix.utils.UIUtils;

import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * The presenters' shared answer handling: body status 200 fills the presenter's fields (ok) and
 * posts the event (if any); another status shows the message; a transport failure is logged;
 * optionally the loading view around it and a finish event posted whatever the outcome.
 */
class EventHandler extends LoadDatahandler {

    /** What a successful body fills in before the event is posted. */
    interface Ok {
        void ok(JSONObject jo);
    }

    private final BasePresenter presenter;
    /**
     * Posted after ok on status 200; when null, nothing is posted, which is how JsonCall builds
     * it.
     */
    private final Event event;
    private final boolean loading;
    private final Ok ok;
    /**
     * Posted from onFinish without looking at the status; null when built through the
     * four-argument constructor.
     */
    private final Event finish;

    EventHandler(BasePresenter presenter, Event event, boolean loading, Ok ok) {
        this(presenter, event, loading, null, ok);
    }

    EventHandler(BasePresenter presenter, Event event, boolean loading, Event finish, Ok ok) {
        this.presenter = presenter;
        this.event = event;
        this.loading = loading;
        this.finish = finish;
        this.ok = ok;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (loading) {
            presenter.showLoadingView();
        }
    }

    @Override
    public void onSuccess(Header[] headers, String s) {
        super.onSuccess(headers, s);
        JSONObject jo = JSONObject.parseObject(s);
        // getIntValue yields 0 when status is absent, so such a body takes the toast branch.
        if (jo.getIntValue("status") == 200) {
            if (ok != null) {
                ok.ok(jo);
            }
            if (event != null) {
                EventBus.getDefault().post(event);
            }
        } else {
            UIUtils.showToast(jo.getString("message"));
        }
    }

    @Override
    public void onFailure(String statusCode, String message) {
        super.onFailure(statusCode, message);
        LogUtils.e(message);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (loading) {
            presenter.dismissLoadingView();
        }
        if (finish != null) {
            EventBus.getDefault().post(finish);
        }
    }
}
