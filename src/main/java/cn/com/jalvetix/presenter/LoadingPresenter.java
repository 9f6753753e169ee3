/*
 * Keeps one ProgressDialog and reuses it. showLoading creates the dialog on first use, updates its
 * message, cancel behaviour and listener on every call, and shows it only if hidden.
 * dismissLoading hides it without discarding it, so the next showLoading reuses the same dialog.
 */
package cn.com.jalvetix.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One loading dialog per presenter.
 */
public class LoadingPresenter {

    private ProgressDialog progressDialog;

    /**
     * Shown only for an Activity that is not finishing; other contexts cannot host a dialog.
     */
    public void showLoading(Context context, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            // Built with the first Activity passed in; later calls reuse this dialog even when
            // they pass a different Activity.
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        // Touches outside never cancel it, whatever cancelable says.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(cancelListener);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissLoading(Context context) {
        // The context is not used. The dialog is dismissed only if it exists and is showing, so
        // repeated calls do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
