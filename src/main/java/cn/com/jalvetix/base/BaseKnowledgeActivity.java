/*
 * Every knowledge screen gets one extra action: its title bar's right button returns to the main
 * screen's knowledge group and closes this screen.
 */
package cn.com.jalvetix.base;

import android.content.Intent;
import android.view.View;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.MainActivity;

/**
 * Base of the knowledge screens: the title bar's right button (icon_knowledge_home) goes back to
 * the knowledge tab of the main screen.
 */
public abstract class BaseKnowledgeActivity extends BaseActivity {

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_right) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and drops the screens above
            // it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(MainActivity.EXTRA_GROUP, MainActivity.GROUP_KNOWLEDGE);
            startActivity(intent);
            finish();
        }
    }
}
