/*
 * Shows one reusable confirmation or update dialog for the current Context, building a fresh view
 * from one layout on each call and switching parts of that layout on or off by an integer type. A
 * shared instance keeps the Context and the current Dialog. showCheckDialogForUpdate creates the
 * Dialog lazily and sets the new view as its content. dismissDialog closes and drops the Dialog so
 * the next show builds a new one, and isShowing reads that same field. Types 3 and 4 block the
 * back key and outside touches so only a button can close the dialog.
 */
package cn.com.jalvetix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;

public class MyDialogForToken {
    private Context mContext;
    private MyDialogForToken(Context context) {
        this.mContext = context;
    }
    
    /**
     * Single shared instance. It keeps whatever Context was last passed in, and the close icon in
     * type 3 casts that Context to Activity.
     */
    private static MyDialogForToken dialogForToken = null;
    
    /**
     * The same instance is returned each time; a call with a different Context replaces the kept
     * Context and drops the old Dialog, so the dialog, inflation and the Activity cast use the latest one.
     */
    public static MyDialogForToken getInstance(Context context) {
        if (dialogForToken == null) {
            dialogForToken = new MyDialogForToken(context);
        } else if (dialogForToken.mContext != context) {
            dialogForToken.mContext = context;
            dialogForToken.dialog = null;
        }
        return dialogForToken;
    }
    
    private Dialog dialog = null;
    
    /**
     * Consumes only the first back-key event (repeat count 0), so back does not close the dialog.
     * Repeats and other keys return false and get default handling. The listener is attached only
     * for types 3 and 4.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };
    
    /*
     * type 1：列表样式
     * type 3:更新对话框
     * 
     * */
    public void showCheckDialogForUpdate(final int type, int titleId, String content,
            View.OnClickListener clickListener, View.OnClickListener clickListener1,
            AdapterView.OnItemClickListener onItemClickListener,
            boolean isTextView, int iv_icon, int icon) {
        
        // The Dialog is reused across calls until dismissDialog or a Context change clears it. A
        // new view is inflated every time, so a second call replaces the content of the same
        // window.
        if (dialog == null) {
            
            dialog = new Dialog(mContext, R.style.dialog);
            
        }
        
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_ce_check, null);
        LinearLayout layoutContent = (LinearLayout) view
                .findViewById(R.id.dialog_content);
        RelativeLayout dialogBtns = (RelativeLayout) view
                .findViewById(R.id.dialog_btns);
        RelativeLayout dialogBtn = (RelativeLayout) view
                .findViewById(R.id.dialog_btn);
        View view1 = view.findViewById(R.id.common_dialog_header);
        ListView listView = (ListView) view.findViewById(R.id.dialog_list);
        TextView tvTitle = (TextView) view.findViewById(R.id.cdh_title);
        TextView tvContent = (TextView) view
                .findViewById(R.id.dialog_content_txt);
        ImageView ivCancel = (ImageView) view.findViewById(R.id.cdh__cancle);
        Button bntConfirm = (Button) view.findViewById(R.id.dialog_btn_confirm);
        Button btnSure = (Button) view.findViewById(R.id.dialog_btn_sure);
        Button btnCancle = (Button) view.findViewById(R.id.dialog_btn_cancle);
        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_icon);
        
        // titleId is a string resource id, not text.
        tvTitle.setText(titleId);
        
        // A null content leaves the layout's default text. When isTextView is true the text is
        // shown as-is, and text containing the fixed phrase is left-aligned. Otherwise the content
        // is parsed as HTML.
        if (content != null) {
            
            if (isTextView) {
                tvContent.setText(content);
                if (content.contains("可以更新体验了哦")) {
                    tvContent.setGravity(Gravity.LEFT);
                }
            } else {
                tvContent.setText(Html.fromHtml(content));
            }
        }
        
        // The confirm and sure buttons share clickListener. Which of them the user can reach
        // depends on which button row the type leaves visible.
        bntConfirm.setOnClickListener(clickListener);
        btnSure.setOnClickListener(clickListener);
        btnCancle.setOnClickListener(clickListener1);
        listView.setOnItemClickListener(onItemClickListener);
        
        // The header close icon dismisses the dialog. For type 3 it also finishes the host, which
        // requires mContext to be an Activity.
        ivCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismissDialog();
                
                if (type == 3) {
                    ((Activity) mContext).finish();
                }
            }
        });
        
        // Type 0 shows the text and hides the list. Type 1 keeps the layout defaults. Type 2 also
        // hides the header and swaps the two-button row for the single button. Types 3 and 4 show
        // only the single button, hide the close icon and lock the dialog, differing only in the
        // button label. Any other value changes nothing here.
        if (type == 0) {
            layoutContent.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else if (type == 1) {
            
        } else if (type == 2) {
            layoutContent.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            dialogBtn.setVisibility(View.VISIBLE);
            dialogBtns.setVisibility(View.GONE);
        } else if (type == 3) {
            layoutContent.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            dialogBtns.setVisibility(View.GONE);
            ivCancel.setVisibility(View.GONE);
            dialogBtn.setVisibility(View.VISIBLE);
            btnSure.setText(R.string.dialog_update);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(keyListener);
        }else if (type==4) {
            layoutContent.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            dialogBtns.setVisibility(View.GONE);
            ivCancel.setVisibility(View.GONE);
            dialogBtn.setVisibility(View.VISIBLE);
            btnSure.setText("确定");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(keyListener);
        }
        
        // Only iv_icon decides visibility: -1 hides the image, and any other value shows the
        // drawable resource given by icon.
        if (iv_icon == -1) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(icon);
        }
        
        // Must run on every call, because the view was just inflated and is not yet attached.
        dialog.setContentView(view);
        dialog.show();
        
    }
    
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes the next show create a new Dialog, without the key listener
            // or the outside-touch setting of the old one.
            dialog = null;
        }
    }
    
    /**
     * Returns false when no Dialog exists, for example after dismissDialog or a Context change.
     */
    public boolean isShowing() {
        
        return dialog == null ? false : dialog.isShowing();
        
    }
}
