/*
 * Shows a paged list of literature entries from KnowledgePresenter, filtered by the search box
 * text. Pull-to-refresh, load-more, the search button and showing the tab call initData. initData
 * saves the trimmed text to MainActivity.keyword, which the other knowledge tabs share, and asks
 * for a page. The result arrives as NET_DOCUMENT_LIST_SUCCESS and is either swapped in or
 * appended, depending on isDown. No suggestion list or keyboard action listener is set up, so
 * typing alone requests nothing.
 */
package cn.com.jalvetix.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.MainActivity;
import cn.com.jalvetix.activity.workbench.KnowledgeLiteratureDetailActivity;
import cn.com.jalvetix.adapter.KnowledgeGeneAdapter;
import cn.com.jalvetix.base.BaseFragment;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.interf.ILoadingMore;
import cn.com.jalvetix.model.KnowledgeGeneModel;
import cn.com.jalvetix.presenter.KnowledgePresenter;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyListView;

import java.util.List;

/**
 * 功能: 知识库的新闻文献fragment
 */

public class KnowledgeLiteratureFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ImageView mSearchBtn;
    private EditText mSearchEt;
    private MyListView mListView;
    private SwipeRefreshLayout mSwipe;

    /**
     * Page size for each literature request.
     */
    private int limit = 10;
    /**
     * true means page 1 is fetched and replaces the list; false means the next page is appended.
     */
    private boolean isDown = true;
    /**
     * Next page for load-more; each result with a non-null list raises it by one, so after the
     * first page it is 2.
     */
    private int page = 1;
    private KnowledgePresenter knowledgePresenter;
    private KnowledgeGeneAdapter mAdapter;

    @Override
    protected void initView() {
        mSearchBtn = (ImageView) mView.findViewById(R.id.iv_search);
        mSearchEt = (EditText) mView.findViewById(R.id.et_search);
        mSwipe = (SwipeRefreshLayout) mView.findViewById(R.id.gene_swipe);
        mListView = (MyListView) mView.findViewById(R.id.gene_list_view);

        //下拉刷新
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down starts again from page 1.
                isDown = true;
                page = 1;
                initData();
            }
        });

        //加载更多
        mListView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                // page keeps the value set by the last result, so the next page is requested and
                // appended.
                isDown = false;
                initData();
            }
        });

        // The search button is routed through onClick by its id.
        mSearchBtn.setOnClickListener(this);

        knowledgePresenter = new KnowledgePresenter(getActivity());
        // Starts with no data until the first result is set.
        mAdapter = new KnowledgeGeneAdapter(getActivity(), null);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mSearchEt.setText(MainActivity.keyword);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // Picks up a keyword searched in another tab; with no text watcher here, setText
            // triggers no request of its own.
            mSearchEt.setText(MainActivity.keyword);
            isDown = true;
            page = 1;
            initData();
        }
    }

    /**
     * The page sent is 1 on a fresh search and page on load-more.
     */
    @Override
    protected void initData() {
        // Stores the trimmed text in the shared keyword, so the other tabs show it when they
        // appear.
        MainActivity.keyword = mSearchEt.getText().toString().trim();
        if (isDown) {
            knowledgePresenter.reqGetDocumentList(MainActivity.keyword, 1, limit);
        } else {
            knowledgePresenter.reqGetDocumentList(MainActivity.keyword, page, limit);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_search:
                isDown = true;
                page = 1;
                initData();
                break;
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            // A null result list leaves the adapter and page unchanged.
            case NET_DOCUMENT_LIST_SUCCESS:
                List<KnowledgeGeneModel> knowledgeDocumentModels = knowledgePresenter.knowledgeDocumentModels;
                if (knowledgeDocumentModels != null) {
                    if (knowledgeDocumentModels.size() == 0) {
                        UIUtils.showToast("暂无数据");
                    }
                    // Fresh search replaces, load-more appends.
                    if (isDown) {
                        mAdapter.setData(knowledgeDocumentModels);
                    } else {
                        mAdapter.addData(knowledgeDocumentModels);
                    }
                    // Example: after page 1 loads, page becomes 2 for the next load-more.
                    page++;
                }
                // Stops both loading indicators, since either may have started the request.
                mSwipe.setRefreshing(false);
                mListView.onLoadComplete();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The result list is the only list using this listener, so position maps straight to an
        // adapter row, whose id opens the detail screen.
        KnowledgeGeneModel model = mAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), KnowledgeLiteratureDetailActivity.class);
        intent.putExtra("documentId", model.id);
        startActivity(intent);
    }

    @Override
    protected int getRootView() {
        return R.layout.fragment_knowledge_literature;
    }
}
