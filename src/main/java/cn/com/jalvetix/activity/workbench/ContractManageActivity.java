/*
 * Lists the user's contracts in four tabs: draft, in progress, confirmed and expired, mapped to
 * status 0 to 3. It pages them from ContractPresenter ten at a time. Requests go out through the
 * presenter, and their results arrive as Event values in onEventMainThread, where the isDown flag
 * decides whether a page replaces the adapter's data or is appended to it. Only the draft tab
 * offers a swipe-to-delete menu, and a successful delete, draft save or submit reloads the current
 * tab from the start. Tapping a row opens the editor for drafts and in-progress contracts, and the
 * detail screen for the other two tabs.
 */
package cn.com.jalvetix.activity.workbench;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ContractDetailActivity;
import cn.com.jalvetix.adapter.ContractManageAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.interf.ILoadingMore;
import cn.com.jalvetix.model.ContractListItemModel;
import cn.com.jalvetix.presenter.ContractPresenter;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.SwipeMenuListView.SwipeMenu;
import cn.com.jalvetix.view.SwipeMenuListView.SwipeMenuCreator;
import cn.com.jalvetix.view.SwipeMenuListView.SwipeMenuItem;
import cn.com.jalvetix.view.SwipeMenuListView.SwipeMenuListView;

import java.util.List;

public class ContractManageActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener {

    private RadioButton lczlRbtn;
    private RadioButton lcycRbtn;
    private RadioButton jkscRbtn;
    private RadioButton kjfwRbtn;
    private SwipeMenuListView mListView;
    private RadioGroup mRgroup;
    private SwipeRefreshLayout mSwipeView;
    private ContractManageAdapter contractManageAdapter;
    private ContractPresenter contractPresenter;
    /**
     * Menu factory for the draft tab; initData installs or removes it depending on status.
     */
    private SwipeMenuCreator menuCreatorDraft;
    /**
     * Page size sent with every request.
     */
    private int limit = 10;
    /**
     * Start index of the latest load-more request, taken from the adapter's row count.
     */
    private int offset;
    /**
     * Tab selector sent with each request: 0 draft, 1 in progress, 2 confirmed, 3 expired.
     */
    private int status = 0;
    /**
     * True for a fresh load from offset 0 that replaces the list, false for a load-more that
     * appends. The event handler reads it when the response arrives, so it must still match the
     * request in flight.
     */
    private boolean isDown = true;

    @Override
    protected void initView() {
        tvTitle.setText("合同管理");
        tvRight.setText("添加合同");

        mRgroup = (RadioGroup) findViewById(R.id.rgroup);
        lczlRbtn = (RadioButton) findViewById(R.id.rbtn_first);
        lcycRbtn = (RadioButton) findViewById(R.id.rbtn_second);
        jkscRbtn = (RadioButton) findViewById(R.id.rbtn_third);
        kjfwRbtn = (RadioButton) findViewById(R.id.rbtn_forth);
        mListView = (SwipeMenuListView) findViewById(R.id.contract_manage_list_view);

        lczlRbtn.setText("草稿");
        lcycRbtn.setText("办理中");
        jkscRbtn.setText("已确认");
        kjfwRbtn.setText("合同期满");

        contractPresenter = new ContractPresenter(this);

        // Starts with no data; rows arrive only through setData or addData.
        contractManageAdapter = new ContractManageAdapter(this, null);
        mListView.setAdapter(contractManageAdapter);
        // Reaching the bottom of the list loads the next page of the current tab.
        mListView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                isDown = false;
                initData();
            }
        });

        tvRight.setOnClickListener(this);
        mRgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Every tab switch resets to the first page of that tab's status.
                switch (i) {
                    case R.id.rbtn_first:
                        status = 0;
                        isDown = true;
                        initData();
                        break;
                    case R.id.rbtn_second:
                        status = 1;
                        isDown = true;
                        initData();
                        break;
                    case R.id.rbtn_third:
                        status = 2;
                        isDown = true;
                        initData();
                        break;
                    case R.id.rbtn_forth:
                        status = 3;
                        isDown = true;
                        initData();
                        break;
                    default:

                }
                mListView.setAdapter(contractManageAdapter);
            }
        });

        // Builds a single red delete item, 102 dp wide, for each row.
        menuCreatorDraft = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Red
                SwipeMenuItem deleteItem = new SwipeMenuItem(ContractManageActivity.this);
                deleteItem.setBackground(new ColorDrawable(ContractManageActivity.this.getResources().getColor(R.color.red)));
                // Set item width
                deleteItem.setWidth(UIUtils.dip2px(ContractManageActivity.this, 102));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(15);
                // set item title font color
                deleteItem.setTitleColor(ContractManageActivity.this.getResources().getColor(R.color.white));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setOnItemClickListener(this);

    }

    @Override
    protected void initData() {
        // The menu creator is set before the list refreshes, so rows drawn for the new tab get or
        // lose the swipe menu.
        if (status == 0) {
            mListView.setMenuCreator(menuCreatorDraft);
            mListView.setOnMenuItemClickListener(this);
        } else {
            mListView.setMenuCreator(null);
        }
        contractManageAdapter.notifyDataSetChanged();
        if (isDown) {
            contractPresenter.reqGetContractTypeList(status, 0, limit);
        } else {
            // Load-more continues from what is already shown. With 10 rows loaded, the request
            // asks for offset 10 and limit 10.
            offset = contractManageAdapter.getCount();
            contractPresenter.reqGetContractTypeList(status, offset, limit);
        }

    }

    @Override
    protected int getRootView() {
        return R.layout.activity_contract_manage;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int i = view.getId();
        if (i == R.id.btn_right) {
            Intent intent = new Intent(this, AddContractActivity.class);
            // The add button passes status 2 to the editor, while rows opened from the list pass
            // their tab's 0 or 1.
            intent.putExtra("status", 2);
            startActivity(intent);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_CONTRACT_TYPELIST_SUCCESS:
                // The presenter keeps the latest page in a field; a null page leaves the list
                // unchanged.
                List<ContractListItemModel> contractTypeListItemModels = contractPresenter.contractTypeListItemModels;
                if (contractTypeListItemModels != null) {
                    if (isDown) {
                        contractManageAdapter.setData(contractTypeListItemModels);
                    } else {
                        contractManageAdapter.addData(contractTypeListItemModels);
                    }

                }
                // Ends the list's loading state whether or not a page came back.
                mListView.onLoadComplete();
                break;
            case NET_CONTRACT_DRAFT_SUCCESS:
            case NET_CONTRACT_DELETE_SUCCESS:
            case NET_CONTRACT_SUBMIT_SUCCESS:
                // Any of these changes reloads the current tab from its first page.
                isDown = true;
                initData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ContractListItemModel contractListItemModel = contractManageAdapter.getItem(i);
        Intent intent = new Intent();
        // Drafts and in-progress contracts reopen in the editor with their status, and the row id
        // is sent as "contractNo".
        if (status == 0||status==1) {
            intent.setClass(this, AddContractActivity.class);
            intent.putExtra("status", status);
            intent.putExtra("contractNo", contractListItemModel.id);

        } else if (status == 2 || status == 3) {//已确认和合同到期进入合同详情
            intent.setClass(this, ContractDetailActivity.class);
            intent.putExtra("source", 2);
            intent.putExtra("contractId", contractListItemModel.id);
        }
        startActivity(intent);
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        ContractListItemModel contractListItemModel = contractManageAdapter.getItem(position);
        contractPresenter.reqDeleteContract(contractListItemModel.id);
    }
}
