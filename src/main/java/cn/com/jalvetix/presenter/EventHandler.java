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
 * The account presenters' answer handling: body status 200 fills the presenter's fields (ok) and
 * posts the event; another status shows the message; optionally the loading view around it.
 */
class EventHandler extends LoadDatahandler {

    /** What a successful body fills in before the event is posted. */
    interface Ok {
        void ok(JSONObject jo);
    }

    private final BasePresenter presenter;
    private final Event event;
    private final boolean loading;
    private final Ok ok;

    EventHandler(BasePresenter presenter, Event event, boolean loading, Ok ok) {
        this.presenter = presenter;
        this.event = event;
        this.loading = loading;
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
        if (jo.getIntValue("status") == 200) {
            if (ok != null) {
                ok.ok(jo);
            }
            EventBus.getDefault().post(event);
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
    }
}
