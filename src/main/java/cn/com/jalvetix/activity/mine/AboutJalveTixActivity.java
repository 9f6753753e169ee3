/*
 * Shows the installed version name and loads the about page from Urls.Common_About_Index into a
 * WebView.
 */
package cn.com.jalvetix.activity.mine;

import android.webkit.WebView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Urls;
import cn.com.jalvetix.utils.AppUtil;

/**
 * 关于：the version and the about page.
 */
public class AboutJalveTixActivity extends BaseActivity {

    @Override
    protected int getRootView() {
        return R.layout.activity_about;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("关于");
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_version)).setText("当前版本:" + AppUtil.getVersionName(this));
    }

    /**
     * The page loads in initData, after initView has already filled in the version line.
     */
    @Override
    protected void initData() {
        ((WebView) findViewById(R.id.web_about)).loadUrl(Urls.Common_About_Index);
    }
}
