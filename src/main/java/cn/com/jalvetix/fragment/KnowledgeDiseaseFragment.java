/*
 * Shows a searchable, paged list of disease entries from KnowledgePresenter, plus a suggestion
 * list that appears while the user types. The search box, search button, keyboard action,
 * pull-to-refresh and load-more all lead to initData. initData writes the trimmed text to the
 * shared MainActivity.keyword and asks the presenter for one page. The answer comes back as an
 * Event in onEventMainThread, which reads the presenter's public result fields and updates the
 * adapters. The callbacks share three pieces of state: isDown picks replace versus append, page
 * tracks the next page, and watcherFlag mutes suggestion requests while the code sets the text
 * itself.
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
import cn.com.jalvetix.activity.detection.DiseaseDetailActivity;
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
 * 功能: 知识库的疾病fragment
 */

public class KnowledgeDiseaseFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ImageView mSearchBtn;
    private EditText mSearchEt;
    private MyListView mListView;
    private SwipeRefreshLayout mSwipe;

    /**
     * Page size sent with every disease list request.
     */
    private int limit = 10;
    /**
     * True for a fresh search, which is fetched as page 1 and replaces the adapter data; false for
     * load-more, whose result is appended.
     */
    private boolean isDown = true;
    /**
     * Next page for load-more. It starts at 1 and rises by one after each list result with a
     * non-null list, so it is 2 once the first page has loaded.
     */
    private int page = 1;
    private TextView mEmptyTv;
    private KnowledgePresenter knowledgePresenter;
    private KnowledgeGeneAdapter mAdapter;
    private MyListView keyListView;
    private ArrayAdapter<String> arrayAdapter;
    private List<String> keywords;
    /**
     * It is also set to 0 before the code's own setText in onHiddenChanged, and goes back to 1
     * only when a disease list result arrives.
     */
    private int watcherFlag = 1; // 1-输入文字时请求搜索提示, 0-选中搜索提示后不请求

    /**
     * Looks up the views from mView, wires the listeners and adapters, and fills the search box
     * from the shared keyword.
     */
    @Override
    protected void initView() {
        mSearchBtn = (ImageView) mView.findViewById(R.id.iv_search);
        mSearchEt = (EditText) mView.findViewById(R.id.et_search);
        mSwipe = (SwipeRefreshLayout) mView.findViewById(R.id.gene_swipe);
        mListView = (MyListView) mView.findViewById(R.id.gene_list_view);
        mEmptyTv = (TextView) mView.findViewById(R.id.product_empty_tv);
        keyListView = (MyListView) mView.findViewById(R.id.key_list_view);
        mEmptyTv.setGravity(Gravity.CENTER);

        //下拉刷新
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down restarts from the first page and replaces the list.
                isDown = true;
                page = 1;
                initData();
            }
        });

        //加载更多
        mListView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                // Leaves page as the last result left it, so this asks for the next page and the
                // result is appended.
                isDown = false;
                initData();
            }
        });

        // The fragment itself handles the click, and onClick below routes it by view id.
        mSearchBtn.setOnClickListener(this);

        knowledgePresenter = new KnowledgePresenter(getActivity());
        // The adapter starts with no data; setData fills it when the first result arrives.
        mAdapter = new KnowledgeGeneAdapter(getActivity(), null);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        keywords = new ArrayList<>();
        // keywords is the ArrayAdapter's backing list, so suggestions are cleared and refilled in
        // place and then notifyDataSetChanged is called.
        arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_keyword, keywords);
        keyListView.setAdapter(arrayAdapter);
        // Both lists share this listener, and onItemClick tells them apart by the parent's id.
        keyListView.setOnItemClickListener(this);

        // This runs before the text watcher is added, so filling in the shared keyword here does
        // not ask for suggestions.
        mSearchEt.setText(MainActivity.keyword);

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While the flag is 1, each edit asks for suggestions; the disease list itself is
                // searched only when the user confirms or picks a suggestion.
                if (watcherFlag == 1) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        knowledgePresenter.reqGetKeywordsList(s.toString(), 3, 15);
                    } else {
                        // Emptying the box clears the suggestions and reloads page 1 with an empty
                        // keyword.
                        keywords.clear();
                        arrayAdapter.notifyDataSetChanged();
                        isDown = true;
                        page = 1;
                        initData();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //搜索-键盘按钮监听
        mSearchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Covers the soft keyboard's search action and a hardware Enter key; event is null
                // when the action does not come from a key, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //处理事件
                    isDown = true;
                    page = 1;
                    initData();
                    // Returning true consumes the action; other actions are left to the default
                    // handling.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // MainActivity.keyword is shared by the knowledge tabs, so showing this tab picks up
            // the keyword last searched in another. setText also runs the text watcher, which
            // asks for nothing until the list below arrives.
            watcherFlag = 0;
            mSearchEt.setText(MainActivity.keyword);
            isDown = true;
            page = 1;
            initData();
        }
    }

    /**
     * With isDown set, the page sent is forced to 1 whatever page holds; otherwise page is sent.
     * The result comes back later as NET_KNOWLEDGE_DISEASE_LIST_SUCCESS.
     */
    @Override
    protected void initData() {
        // The trimmed text goes into the shared keyword, so " flu " is stored as "flu", and
        // another tab reads it back when it is shown.
        MainActivity.keyword = mSearchEt.getText().toString().trim();
        if (isDown) {
            knowledgePresenter.reqGetDiseaseList(MainActivity.keyword, 1, limit);
        } else {
            knowledgePresenter.reqGetDiseaseList(MainActivity.keyword, page, limit);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Same fresh search as pull-down and the keyboard action.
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
            case NET_KNOWLEDGE_DISEASE_LIST_SUCCESS:
                // A list result ends the quiet period set by a suggestion pick or a tab switch, so
                // typing asks for suggestions again.
                watcherFlag = 1;
                if (keyListView.isShown()) {
                    keyListView.setVisibility(View.GONE);
                }
                if (!mSwipe.isShown()) {
                    mSwipe.setVisibility(View.VISIBLE);
                }
                // The presenter keeps its last result in a public field; if the field is null, the
                // adapter, page and empty view are left untouched.
                List<KnowledgeGeneModel> knowledgeDiseaseModels = knowledgePresenter.knowledgeDiseaseModels;
                if (knowledgeDiseaseModels != null) {
                    if (knowledgeDiseaseModels.size() == 0) {
                        UIUtils.showToast("暂无数据");
                    }
                    // A fresh search replaces the data and load-more appends to it.
                    if (isDown) {
                        mAdapter.setData(knowledgeDiseaseModels);
                    } else {
                        mAdapter.addData(knowledgeDiseaseModels);
                    }
                    // Example: a refresh loads page 1 and leaves page at 2; load-more then asks
                    // for 2 and leaves page at 3.
                    page++;
                    if (mAdapter.getData() != null) {
                        // An empty adapter after the update, as after a fresh search with no hits,
                        // swaps the list area for the not-found text.
                        if (mAdapter.getData().size() == 0) {
                            mSwipe.setVisibility(View.GONE);
                            mEmptyTv.setVisibility(View.VISIBLE);
                            mEmptyTv.setText("未找到搜索结果");
                        } else {
                            mSwipe.setVisibility(View.VISIBLE);
                            mEmptyTv.setVisibility(View.GONE);
                        }
                    }
                }
                // Ends both the pull-down indicator and MyListView's loading state, since either
                // one may have started the request.
                mSwipe.setRefreshing(false);
                mListView.onLoadComplete();
                break;
            case NET_KEYWORDS_LIST:
                // Suggestions take the place of the result list.
                if (mSwipe.isShown()) {
                    mSwipe.setVisibility(View.GONE);
                }
                if (!keyListView.isShown()) {
                    keyListView.setVisibility(View.VISIBLE);
                }

                List<KnowledgeKeywordsListModel> keyList = knowledgePresenter.keyList;
                if (keyList != null) {
                    // With no suggestions the suggestion list is hidden too, so both lists stay
                    // hidden until the next disease list result.
                    if (keyList.size() == 0) {
                        keyListView.setVisibility(View.GONE);
                    } else {
                        // Only the keyword strings are copied into the adapter's backing list.
                        keywords.clear();
                        for (int i = 0; i < keyList.size(); i++) {
                            keywords.add(keyList.get(i).keyword);
                        }
                        arrayAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gene_list_view:
                // position indexes the adapter's current data, and the detail screen is opened
                // with that entry's id.
                KnowledgeGeneModel model = mAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), DiseaseDetailActivity.class);
                intent.putExtra("isKnowledge", true);
                intent.putExtra("diseaseId", model.id);
                startActivity(intent);
                break;
            case R.id.key_list_view: // 搜索建议
                String keyword = arrayAdapter.getItem(position);
                MainActivity.keyword = keyword;
                // Set to 0 before setText so the watcher does not ask for suggestions for the
                // chosen word; the list result sets it back to 1.
                watcherFlag = 0;
                mSearchEt.setText(MainActivity.keyword);
                // Puts the cursor after the inserted keyword.
                mSearchEt.setSelection(MainActivity.keyword.length());
                isDown = true;
                page = 1;
                // Requests page 1 directly with the chosen keyword, which was already written to
                // MainActivity.keyword above, instead of going through initData.
                knowledgePresenter.reqGetDiseaseList(keyword, page, limit);
                break;
        }
    }

    @Override
    protected int getRootView() {
        return R.layout.fragment_knowledge_disease;
    }
}
