/*
 * Builds the app's home screen from a fixed table. initView fills ordered groups of tabs and a
 * workbench list: each tab's fragment is added once and kept hidden, and each workbench entry
 * starts an activity. initData requests shared reference data, builds one bottom button per
 * non-empty group and selects a group from the launching intent. selectGroup redraws the top tab
 * bar for that group and hands its first tab to selectTab. selectTab swaps which fragment is
 * visible and shows the workbench list when the tab has no fragment. A role-switch event recreates
 * the whole screen.
 */
package cn.com.jalvetix.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.mine.AccountManagerActivity;
import cn.com.jalvetix.activity.mine.BusinessConnectionActivity;
import cn.com.jalvetix.activity.mine.ClientManagerActivity;
import cn.com.jalvetix.activity.mine.MyOrderActivity;
import cn.com.jalvetix.activity.mine.MyProductActivity;
import cn.com.jalvetix.activity.mine.MySampleReturnActivity;
import cn.com.jalvetix.activity.mine.MySampleSendingActivity;
import cn.com.jalvetix.activity.mine.ReceivingAddressActivity;
import cn.com.jalvetix.activity.mine.SettingActivity;
import cn.com.jalvetix.activity.mine.VoucherActivity;
import cn.com.jalvetix.activity.shoppingcart.MyContractListActivity;
import cn.com.jalvetix.activity.workbench.ApproveActivity;
import cn.com.jalvetix.activity.workbench.ConferenceApplyListActivity;
import cn.com.jalvetix.activity.workbench.ContractManageActivity;
import cn.com.jalvetix.activity.workbench.InvoiceApplyListActivity;
import cn.com.jalvetix.activity.workbench.MaterialsApplyListActivity;
import cn.com.jalvetix.activity.workbench.RegionOrderActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.fragment.DetectionJKFragment;
import cn.com.jalvetix.fragment.DetectionLCYCFragment;
import cn.com.jalvetix.fragment.DetectionLCZLFragment;
import cn.com.jalvetix.fragment.KnowledgeDiseaseFragment;
import cn.com.jalvetix.fragment.KnowledgeGeneFragment;
import cn.com.jalvetix.fragment.KnowledgeLiteratureFragment;
import cn.com.jalvetix.fragment.KnowledgePhenotypeFragment;
import cn.com.jalvetix.fragment.SMMineFragment;
import cn.com.jalvetix.presenter.GlobalPresenter;

/**
 * The main screen: tab groups along the bottom (检测, 知识库, 工作台, 我的), each group's tabs
 * along the top; the tabs' fragments are shown and hidden, never destroyed. The workbench is a
 * list of entries, each opening a screen.
 */
public class MainActivity extends BaseActivity {

    /**
     * Intent extra read in initData and onNewIntent. A value that is not one of the group names
     * below is ignored, and initData then falls back to the detection group.
     */
    public static final String EXTRA_GROUP = "group";
    /**
     * The group names serve three roles at once: the bottom buttons' text, those buttons' view
     * tags and the keys of groups. Renaming one changes all three.
     */
    public static final String GROUP_DETECTION = "检测";
    public static final String GROUP_KNOWLEDGE = "知识库";
    public static final String GROUP_WORKBENCH = "工作台";
    public static final String GROUP_MINE = "我的";

    /** The search keyword the knowledge tabs share. */
    public static String keyword;

    /**
     * Keys keep insertion order, which is the left-to-right order of the bottom buttons: 检测, 知识库,
     * 工作台, 我的.
     */
    private final Map<String, List<Tab>> groups = new LinkedHashMap<>();
    /**
     * Parallel to entryScreens: the list row at position p opens entryScreens.get(p). Both lists
     * must only be appended together, through addEntry.
     */
    private final List<String> entryNames = new ArrayList<>();
    private final List<Class<? extends Activity>> entryScreens = new ArrayList<>();
    private LinearLayout llGroups;
    private LinearLayout llTabs;
    private ListView lvWorkbench;
    /**
     * The tab now shown, or null before the first selectTab. Its fragment is the one hidden on the
     * next switch.
     */
    private Tab current;

    /**
     * A tab's fragment is null only for the single workbench tab. selectTab reads that null as
     * "show the workbench list instead".
     */
    private static final class Tab {
        final String group;
        final String name;
        final Fragment fragment;

        Tab(String group, String name, Fragment fragment) {
            this.group = group;
            this.name = name;
            this.fragment = fragment;
        }
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // Publishes this instance through a static field; onDestroy clears it only if it still
        // points here.
        MyApplication.mainActivity = this;
        llBack.setVisibility(View.GONE);
        llGroups = (LinearLayout) findViewById(R.id.main_groups);
        llTabs = (LinearLayout) findViewById(R.id.main_tabs);
        lvWorkbench = (ListView) findViewById(R.id.main_workbench);
        // Every group gets its list before any addTab runs, because addTab calls
        // groups.get(group).add and would fail on a missing key.
        groups.put(GROUP_DETECTION, new ArrayList<Tab>());
        groups.put(GROUP_KNOWLEDGE, new ArrayList<Tab>());
        groups.put(GROUP_WORKBENCH, new ArrayList<Tab>());
        groups.put(GROUP_MINE, new ArrayList<Tab>());
        // The workbench group holds exactly one tab with no fragment. Selecting it therefore shows
        // lvWorkbench, and the top tab bar stays hidden because there is only one tab.
        groups.get(GROUP_WORKBENCH).add(new Tab(GROUP_WORKBENCH, GROUP_WORKBENCH, null));

        // catalogue tabs
        addTab(GROUP_DETECTION, "临床遗传", new DetectionLCYCFragment());
        addTab(GROUP_DETECTION, "临床肿瘤", new DetectionLCZLFragment());
        addTab(GROUP_DETECTION, "健康筛查", new DetectionJKFragment());
        addTab(GROUP_KNOWLEDGE, "疾病", new KnowledgeDiseaseFragment());
        addTab(GROUP_KNOWLEDGE, "基因", new KnowledgeGeneFragment());
        addTab(GROUP_KNOWLEDGE, "表型", new KnowledgePhenotypeFragment());
        addTab(GROUP_KNOWLEDGE, "文献", new KnowledgeLiteratureFragment());
        // catalogue entries
        addEntry("检测产品", MyProductActivity.class);
        // account tabs
        addTab(GROUP_MINE, "我的", new SMMineFragment());

        // my orders entries
        addEntry("我的订单", MyOrderActivity.class);
        // samples entries
        addEntry("我的样本", MySampleSendingActivity.class);
        addEntry("申请返样", MySampleReturnActivity.class);
        // contracts entries
        addEntry("合同管理", ContractManageActivity.class);
        addEntry("科技服务下单", MyContractListActivity.class);
        addEntry("发票申请", InvoiceApplyListActivity.class);
        // approvals entries
        addEntry("审批处理", ApproveActivity.class);
        addEntry("会议申请", ConferenceApplyListActivity.class);
        addEntry("物料申请", MaterialsApplyListActivity.class);
        addEntry("订单统计", RegionOrderActivity.class);
        // account entries
        addEntry("客户管理", ClientManagerActivity.class);
        addEntry("账号管理", AccountManagerActivity.class);
        addEntry("收货地址", ReceivingAddressActivity.class);
        addEntry("抵用券", VoucherActivity.class);
        addEntry("业务联系", BusinessConnectionActivity.class);
        addEntry("设置", SettingActivity.class);
    }

    /** Adds a tab to a group (one of the GROUP_ names). */
    private void addTab(String group, String name, Fragment fragment) {
        // The tag is unique per group and name, e.g. "知识库/基因". After the system recreates the
        // activity, the fragment manager still holds the old fragment under this tag. Reusing it
        // instead of the new one keeps a second copy out of main_content.
        String tag = group + "/" + name;
        Fragment restored = getFragmentManager().findFragmentByTag(tag);
        if (restored != null) {
            fragment = restored;
        }
        // Stores the fragment actually attached, whether restored or new, so later show and hide
        // calls act on the one in the container.
        groups.get(group).add(new Tab(group, name, fragment));
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // A restored fragment is already in the container, and adding an already-added fragment
        // again throws.
        if (restored == null) {
            ft.add(R.id.main_content, fragment, tag);
        }
        // Every tab starts hidden; only selectTab ever shows one.
        ft.hide(fragment).commit();
    }

    /** Adds an entry to the workbench list. */
    private void addEntry(String name, Class<? extends Activity> screen) {
        entryNames.add(name);
        entryScreens.add(screen);
    }

    @Override
    protected void initData() {
        // Login and activation both end here: the dictionaries, regions and config the screens read.
        GlobalPresenter globalPresenter = new GlobalPresenter(MyApplication.getContext());
        globalPresenter.reqGetDict();
        globalPresenter.reqGetRegion();
        globalPresenter.reqGetGlobalConfig();
        // Row text comes from entryNames, drawn into R.id.tv_entry inside item_workbench. The
        // click handler maps the same position into entryScreens.
        lvWorkbench.setAdapter(new ArrayAdapter<>(this, R.layout.item_workbench, R.id.tv_entry, entryNames));
        lvWorkbench.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(MainActivity.this, entryScreens.get(position)));
            }
        });
        // Creates one bottom button per group that has tabs, in map order. newTabView sets each
        // button's tag to the group name, and selectGroup compares that tag when colouring.
        for (final String group : groups.keySet()) {
            if (groups.get(group).isEmpty()) {
                continue;
            }
            TextView tv = newTabView(group, llGroups);
            tv.setId(View.generateViewId());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectGroup(group);
                }
            });
        }
        // A missing or unknown group falls back to detection. For example, a launch with
        // EXTRA_GROUP = "工作台" opens the workbench list directly.
        String group = getIntent().getStringExtra(EXTRA_GROUP);
        selectGroup(group != null && groups.containsKey(group) ? group : GROUP_DETECTION);
    }

    /**
     * When the running instance receives a new intent, only a valid group switches the view.
     * Anything else keeps the current tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String group = intent.getStringExtra(EXTRA_GROUP);
        if (group != null && groups.containsKey(group)) {
            selectGroup(group);
        }
    }

    /**
     * Creates an equal-width button: width 0 with weight 1 splits the parent's width evenly among
     * all children. The text is also set as the tag used later to find the selected button.
     */
    private TextView newTabView(String text, LinearLayout parent) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 24, 0, 24);
        tv.setTag(text);
        parent.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    /** Shows the first tab of a group (the workbench when the group has no tabs). */
    public void selectGroup(String group) {
        // Falls back to the workbench when the group has no tabs. A name that is not a key of
        // groups gives null here, so only group names belong as the argument.
        List<Tab> tabs = groups.get(group);
        if (tabs.isEmpty()) {
            group = GROUP_WORKBENCH;
            tabs = groups.get(group);
        }
        // Colours the bottom buttons: the one whose tag equals the group gets the title colour,
        // the rest dark grey.
        for (int i = 0; i < llGroups.getChildCount(); i++) {
            TextView tv = (TextView) llGroups.getChildAt(i);
            tv.setTextColor(group.equals(tv.getTag()) ? getResources().getColor(R.color.common_title_bg) : Color.DKGRAY);
        }
        // The top tab bar is rebuilt on every group change. With a single tab (workbench, 我的) it
        // stays empty and hidden.
        llTabs.removeAllViews();
        if (tabs.size() > 1) {
            for (final Tab tab : tabs) {
                newTabView(tab.name, llTabs).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(tab);
                    }
                });
            }
        }
        llTabs.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
        // Always opens the group's first tab, so a tab picked earlier within a group is not
        // remembered.
        selectTab(tabs.get(0));
    }

    private void selectTab(Tab tab) {
        // Hide and show go into one transaction, so the old and new fragment swap in a single
        // commit.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (current != null && current.fragment != null) {
            ft.hide(current.fragment);
        }
        if (tab.fragment != null) {
            ft.show(tab.fragment);
        }
        ft.commit();
        current = tab;
        // The workbench list and the fragments share the screen. The list shows only for the
        // fragment-less workbench tab.
        lvWorkbench.setVisibility(tab.fragment == null ? View.VISIBLE : View.GONE);
        tvTitle.setText(tab.name);
        // Highlights by tab name, since newTabView set each top button's tag to its tab name.
        for (int i = 0; i < llTabs.getChildCount(); i++) {
            TextView tv = (TextView) llTabs.getChildAt(i);
            tv.setTextColor(tab.name.equals(tv.getTag()) ? getResources().getColor(R.color.common_title_bg) : Color.DKGRAY);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        // Starting a fresh MainActivity and finishing this one rebuilds all tabs and entries
        // through initView.
        if (event == Event.SWITCH_ROLE_FOR_MAIN) {
            // The tabs depend on the user's mode: build the screen anew.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The new instance started by a role switch may already have stored itself in mainActivity
        // before this one is destroyed. Clearing the field unconditionally would drop that new
        // reference.
        if (MyApplication.mainActivity == this) {
            MyApplication.mainActivity = null;
        }
        super.onDestroy();
    }
}
