/*
 * Gives presenters a shared loading dialog. Each show overload lazily creates one LoadingPresenter
 * and then shows it against the stored context. dismissLoadingView acts only when a context exists
 * and a helper was already created. With a null context, calls do nothing beyond possibly creating
 * the helper.
 */
package cn.com.jalvetix.base;

import android.content.Context;
import android.content.DialogInterface;

import cn.com.jalvetix.interf.IBaseLoading;
import cn.com.jalvetix.presenter.LoadingPresenter;

/**
 * function:包含一个基础业务的Presenter
 */
public class BasePresenter implements IBaseLoading {

    protected Context context;
    /**
     * Created on the first show call and reused afterwards, so one helper serves every show and
     * dismiss.
     */
    private LoadingPresenter loadingPresenter;

    public BasePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void showLoadingView(CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        if (loadingPresenter == null) {
            loadingPresenter = new LoadingPresenter();
        }

        if (context != null) {
            loadingPresenter.showLoading(context, message, cancelable, cancelListener);
        }
    }

    @Override
    public void showLoadingView() {
        if (loadingPresenter == null) {
            loadingPresenter = new LoadingPresenter();
        }

        if (context != null) {
            // Uses the default message and is not cancelable, with no cancel listener.
            loadingPresenter.showLoading(context, "请稍后...", false, null);
        }
    }

    @Override
    public void showLoadingView(boolean cancelable) {
        if (loadingPresenter == null) {
            loadingPresenter = new LoadingPresenter();
        }

        if (context != null) {
            loadingPresenter.showLoading(context, "请稍后...", cancelable, null);
        }
    }

    @Override
    public void dismissLoadingView() {
        // The null check on the helper makes a dismiss before any show a no-op.
        if (context != null && loadingPresenter != null) {
            loadingPresenter.dismissLoading(context);
        }
    }
}
