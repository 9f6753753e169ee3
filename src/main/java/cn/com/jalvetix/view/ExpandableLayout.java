package cn.com.jalvetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A header (first child) over a content part (second child) that a tap on the header shows or
 * hides. The screen sets the content's height when its rows change.
 */
public class ExpandableLayout extends LinearLayout {

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            getChildAt(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    View content = getChildAt(1);
                    content.setVisibility(content.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
            });
        }
    }

    public void changeContentHeight(int height) {
        if (getChildCount() > 1) {
            ViewGroup.LayoutParams lp = getChildAt(1).getLayoutParams();
            lp.height = height;
            getChildAt(1).setLayoutParams(lp);
        }
    }
}
