/*
 * Implementers show and hide a loading dialog; the overloads let callers set the message, whether
 * it can be cancelled, and a listener run on cancel.
 */
package cn.com.jalvetix.interf;

import android.content.DialogInterface;

/**
 * Loading dialog shown while a request runs.
 */
public interface IBaseLoading {

    void showLoadingView(CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener);

    void showLoadingView();

    void showLoadingView(boolean cancelable);

    void dismissLoadingView();
}
