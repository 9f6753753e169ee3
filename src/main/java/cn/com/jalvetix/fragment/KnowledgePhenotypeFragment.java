/*
 * Searches and pages through a phenotype list. Typing in the search field requests keyword
 * suggestions into a second list. Picking a suggestion, tapping search, pressing the search key,
 * pulling to refresh or scrolling for more all send a list request, and its result is handled in
 * onEventMainThread, which switches between the suggestion list and the result list. isDown and
 * page decide whether a response replaces the list from page 1 or appends the next page, and
 * watcherFlag mutes the text watcher while code writes into the field. The query is kept in the
 * static MainActivity.keyword so it is restored when the fragment is shown again.
 */
package cn.com.jalvetix.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.MainActivity;
import cn.com.jalvetix.activity.workbench.KnowledgePhenotypeDetailActivity;
import cn.com.jalvetix.adapter.KnowledgeGeneAdapter;
import cn.com.jalvetix.base.BaseFragment;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.interf.ILoadingMore;
import cn.com.jalvetix.model.KnowledgeGeneModel;
import cn.com.jalvetix.model.KnowledgeKeywordsListModel;
import cn.com.jalvetix.presenter.KnowledgePresenter;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表型 Fragment
 */
public class KnowledgePhenotypeFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private SwipeRefreshLayout mSwipe;

    private MyListView mListView;
    private KnowledgeGeneAdapter mAdapter;
    private TextView mEmptyTv;
    private KnowledgePresenter knowledgePresenter;
    private EditText mSearchEt;
    private ImageView mSearchBtn;
    private List<String> keywords;
    /**
     * Page size sent with every phenotype list request.
     */
    private int limit = 10;
    private MyListView keyListView;
    /**
     * True when the next response should replace the adapter's data starting from page 1; false
     * for a load-more that appends.
     */
    private boolean isDown = true;
    /**
     * Next page to fetch; set to 1 on a new search and incremented after each non-null response,
     * so after a refresh fetches page 1, a load-more asks for page 2.
     */
    private int page = 1;
    private ArrayAdapter<String> arrayAdapter;

    @Override
    protected void initView() {
        mSearchBtn = (ImageView) mView.findViewById(R.id.iv_search);
        mSearchEt = (EditText) mView.findViewById(R.id.et_search);
        mSwipe = (SwipeRefreshLayout) mView.findViewById(R.id.gene_swipe);
        mListView = (MyListView) mView.findViewById(R.id.gene_list_view);
        mEmptyTv = (TextView) mView.findViewById(R.id.product_empty_tv);
        keyListView = (MyListView) mView.findViewById(R.id.key_list_view);
        mEmptyTv.setGravity(Gravity.CENTER);

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isDown = true;
                page = 1;
                initData();
            }
        });
        mListView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                // Leaves page as the last response set it, so the request fetches the following
                // page and its rows are appended.
                isDown = false;
                initData();
            }
        });
        mSearchBtn.setOnClickListener(this);
        knowledgePresenter = new KnowledgePresenter(getActivity());
        mAdapter = new KnowledgeGeneAdapter(getActivity(), null);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        keywords = new ArrayList<>();
        arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_keyword, keywords);
        keyListView.setAdapter(arrayAdapter);
        keyListView.setOnItemClickListener(this);
        // Runs before the watcher is attached, so restoring the saved keyword here does not
        // trigger a suggestion request.
        mSearchEt.setText(MainActivity.keyword);

        //添加EditText变化的监听事件
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // watcherFlag is 0 from writing a picked suggestion or the shared keyword into the
                // field until the list arrives. This stops that setText from asking again.
                if (watcherFlag == 1) {
                    if (!TextUtils.isEmpty(charSequence.toString())){
                        // Each non-empty change asks for suggestions, which are handled in the
                        // NET_KEYWORDS_LIST case.
                        knowledgePresenter.reqGetKeywordsList(charSequence.toString(),4 ,15);
                    }else {
                        // Clearing the field empties the suggestions and reloads the unfiltered
                        // first page.
                        keywords.clear();
                        arrayAdapter.notifyDataSetChanged();
                        isDown = true;
                        page = 1;
                        initData();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        /**
         * 设置EditText输入的都事件的监听。
         * 输入完成后，键盘做相应的响应
         */
        mSearchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event can be null for IME actions, so the Enter key check guards it;
                // returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //搜索
                    isDown = true;
                    page = 1;
                    initData();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 1 lets the text watcher request suggestions; it is set to 0 while code fills the field and
     * back to 1 when a phenotype list arrives.
     */
    private int watcherFlag = 1;
    /**
     * 是否隐藏或显示
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {//如果view是显示的些时就执行
            // Muted first so the setText below restores the shared keyword without requesting
            // suggestions; the first page is then reloaded for it.
            watcherFlag = 0;
            mSearchEt.setText(MainActivity.keyword);
            isDown = true;
            page = 1;
            initData();
        }
    }
    @Override
    protected void initData() {
        // Stores the trimmed field text so the same query is restored on the next onHiddenChanged.
        MainActivity.keyword = mSearchEt.getText().toString().trim();
        // A fresh search always asks for page 1, even if page still holds a later number.
        if (isDown) {
            knowledgePresenter.reqGetPhenotypeList(MainActivity.keyword, 1, limit);
        } else {
            knowledgePresenter.reqGetPhenotypeList(MainActivity.keyword, page, limit);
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

    /**
     * EventBus主线程回调
     */
    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_PHENOTYPE_LIST_SUCCESS: {
                watcherFlag = 1;
                // A result list hides the suggestion list and brings the results back.
                if (keyListView.isShown())
                    keyListView.setVisibility(View.GONE);
                if (!mSwipe.isShown())
                    mSwipe.setVisibility(View.VISIBLE);
                final List<KnowledgeGeneModel> knowledgePhenotypeModels = knowledgePresenter.knowledgePhenotypeModels;
                if (knowledgePhenotypeModels != null) {
                    // The toast only reports that this response is empty; whether the empty view
                    // appears depends on the adapter's total below, so an empty load-more page
                    // keeps the earlier rows.
                    if (knowledgePhenotypeModels.size() == 0) {
                        UIUtils.showToast("暂无数据");
                    }
                    if (isDown) {
                        mAdapter.setData(knowledgePhenotypeModels);
                    } else {
                        mAdapter.addData(knowledgePhenotypeModels);
                    }
                    if (mAdapter.getData() != null) {
                        if (mAdapter.getData().size() == 0) {
                            mSwipe.setVisibility(View.GONE);
                            mEmptyTv.setVisibility(View.VISIBLE);
                            mEmptyTv.setText("未找到搜索结果");
                        } else {
                            mSwipe.setVisibility(View.VISIBLE);
                            mEmptyTv.setVisibility(View.GONE);
                        }
                    }
                    // Advanced only when a list came back, so after a null response the next
                    // load-more asks for the same page again.
                    page++;
                }
                // Runs on every list response so the refresh spinner and the load-more footer
                // stop.
                mSwipe.setRefreshing(false);
                mListView.onLoadComplete();
                break;
            }
            case NET_KEYWORDS_LIST: {
                // Suggestions take the result list's place on screen until the next list response.
                if (mSwipe.isShown())
                    mSwipe.setVisibility(View.GONE);
                if (!keyListView.isShown())
                    keyListView.setVisibility(View.VISIBLE);
                List<KnowledgeKeywordsListModel> keyList = knowledgePresenter.keyList;
                if (keyList != null) {
                    if (keyList.size() == 0) {
                        keyListView.setVisibility(View.GONE);
                        return;
                    }
                    // The adapter wraps this keywords list itself, so the list is refilled in
                    // place and the adapter notified, not replaced.
                    keywords.clear();
                    for (int i = 0; i < keyList.size(); i++) {
                        keywords.add(keyList.get(i).keyword);
                    }
                    arrayAdapter.notifyDataSetChanged();
                }
                break;
            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener and are told apart by the clicked list's id.
        switch (parent.getId()) {
            case R.id.gene_list_view:
                KnowledgeGeneModel item = mAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), KnowledgePhenotypeDetailActivity.class);
                // The detail screen gets the clicked row's id under the phenotypeId extra.
                intent.putExtra("phenotypeId", item.id);
                startActivity(intent);
                break;
            case R.id.key_list_view:
                String selectText = arrayAdapter.getItem(position);
                MainActivity.keyword = selectText;
                // Muted so writing the picked keyword into the field does not ask for suggestions
                // again; the list request is sent directly with page 1 and isDown true, so its
                // response replaces the results.
                watcherFlag = 0;
                mSearchEt.setText(MainActivity.keyword);
                // Puts the cursor after the inserted text.
                mSearchEt.setSelection(MainActivity.keyword.length());
                isDown = true;
                page = 1;
                knowledgePresenter.reqGetPhenotypeList(selectText, page, limit);
                break;
        }

    }

    @Override
    protected int getRootView() {
        return R.layout.fragment_knowledge_phenotype;
    }

}
