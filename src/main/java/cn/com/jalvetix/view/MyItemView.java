package cn.com.jalvetix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;

/**
 * A labelled row: label on the left, value in the middle. The label, value and hint come from
 * the leftText, centerText and centerHint attributes. The value shows on one line until
 * setMaxLine is called.
 */
public class MyItemView extends LinearLayout {

    private TextView leftTextView;
    private TextView centerTextView;

    public MyItemView(Context context) {
        this(context, null);
    }

    public MyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(context, 15);
        setPadding(padding, dp(context, 12), padding, dp(context, 12));

        leftTextView = new TextView(context);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftTextView.setTextColor(Color.parseColor("#2a2a2a"));
        addView(leftTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        centerTextView = new TextView(context);
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        centerTextView.setTextColor(Color.parseColor("#666666"));
        centerTextView.setMaxLines(1);
        centerTextView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams centerParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        centerParams.leftMargin = dp(context, 10);
        addView(centerTextView, centerParams);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyItemView);
            leftTextView.setText(a.getString(R.styleable.MyItemView_leftText));
            centerTextView.setText(a.getString(R.styleable.MyItemView_centerText));
            centerTextView.setHint(a.getString(R.styleable.MyItemView_centerHint));
            a.recycle();
        }
    }

    private static int dp(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setLeftText(String text) {
        leftTextView.setText(text);
    }

    public void setCenterText(String text) {
        centerTextView.setText(text);
    }

    public String getCenterTextValue() {
        return centerTextView.getText().toString();
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public void setMaxLine(int maxLine) {
        centerTextView.setMaxLines(maxLine);
    }
}
