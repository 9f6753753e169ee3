package cn.com.jalvetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalvetix.interf.ILoadingMore;

/**
 * ListView that asks for the next page when the user scrolls to its last row. A "加载中..." footer
 * shows until the caller calls onLoadComplete().
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

    private ILoadingMore loadingMore;
    private boolean isLoading = false;
    private TextView footerText;

    public MyListView(Context context) {
        super(context);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The footer is added once, before any adapter is set; its wrapper takes no height while
        // the text is gone.
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footerText = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        footerText.setPadding(padding, padding, padding, padding);
        footerText.setGravity(Gravity.CENTER);
        footerText.setText("加载中...");
        footerText.setVisibility(View.GONE);
        footer.addView(footerText);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadingInterFace(ILoadingMore loadingMore) {
        this.loadingMore = loadingMore;
    }

    /**
     * Hides the footer; the next scroll to the end loads again.
     */
    public void onLoadComplete() {
        isLoading = false;
        footerText.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a scroll by the user that stops on the last row loads more.
        if (scrollState == SCROLL_STATE_IDLE && loadingMore != null && !isLoading
                && getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1) {
            isLoading = true;
            footerText.setVisibility(View.VISIBLE);
            loadingMore.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
