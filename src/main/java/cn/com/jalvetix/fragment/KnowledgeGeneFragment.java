/*
 * Shows a searchable, paged list of gene entries from KnowledgePresenter, with a suggestion list
 * that replaces the results while the user types. The search button, keyboard action,
 * pull-to-refresh and load-more call initData. initData stores the trimmed box text in
 * MainActivity.keyword, which the other knowledge tabs share, and requests a page. Results arrive
 * as Events in onEventMainThread, which reads the presenter's public fields. The listeners
 * coordinate through isDown (replace or append), page (next page for load-more) and watcherFlag
 * (whether text changes ask for suggestions).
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
import cn.com.jalvetix.activity.workbench.KnowledgeGeneDetailActivity;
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
 * 功能: 知识库的基因图谱fragment
 */

public class KnowledgeGeneFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ImageView mSearchBtn;
    private EditText mSearchEt;
    private MyListView mListView;
    private SwipeRefreshLayout mSwipe;

    /**
     * Number of rows asked for in each gene list request.
     */
    private int limit = 10;
    /**
     * Fresh search when true: page 1 is requested and replaces the list. When false the result is
     * appended.
     */
    private boolean isDown = true;
    /**
     * Page that load-more asks for next; each result with a non-null list adds one, so a refresh
     * leaves it at 2.
     */
    private int page = 1;
    private TextView mEmptyTv;
    private KnowledgePresenter knowledgePresenter;
    private KnowledgeGeneAdapter mAdapter;
    private MyListView keyListView;
    private ArrayAdapter<String> arrayAdapter;
    private List<String> keywords;
    /**
     * It drops to 0 only around the code's own setText calls, and a gene list result restores it
     * to 1.
     */
    private int watcherFlag = 1; // 1-输入文字时请求搜索提示, 0-选中搜索提示后不请求

    /**
     * Binds the views found in mView, attaches the listeners and both adapters, then copies the
     * shared keyword into the box.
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
                // Pull-down starts over at the first page and replaces what is shown.
                isDown = true;
                page = 1;
                initData();
            }
        });

        //加载更多
        mListView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                // page is not reset here, so the request goes out for the page after the last one
                // loaded and is appended.
                isDown = false;
                initData();
            }
        });

        // onClick below handles the button by its id.
        mSearchBtn.setOnClickListener(this);

        knowledgePresenter = new KnowledgePresenter(getActivity());
        // Created empty; the first list result fills it through setData.
        mAdapter = new KnowledgeGeneAdapter(getActivity(), null);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        keywords = new ArrayList<>();
        // The adapter keeps this list, so suggestions are changed in place and announced with
        // notifyDataSetChanged.
        arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_keyword, keywords);
        keyListView.setAdapter(arrayAdapter);
        // Shared with the result list; onItemClick switches on the parent id.
        keyListView.setOnItemClickListener(this);

        // The watcher is not attached yet, so this initial fill sends no suggestion request.
        mSearchEt.setText(MainActivity.keyword);

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing with the flag at 1 requests suggestions on each change, but the gene list
                // is not searched until the user confirms.
                if (watcherFlag == 1) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        knowledgePresenter.reqGetKeywordsList(s.toString(), 2, 15);
                    } else {
                        // A cleared box drops the suggestions and reloads the first page for an
                        // empty keyword.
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
                // Accepts the soft keyboard's search action or an Enter key; event is null when no
                // key caused the action, so it is checked first.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //处理事件
                    isDown = true;
                    page = 1;
                    initData();
                    // true marks the action handled; anything else returns false for default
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
            // The keyword is shared with the other knowledge tabs; setText here also runs the text
            // watcher, which asks for nothing until the list below arrives.
            watcherFlag = 0;
            mSearchEt.setText(MainActivity.keyword);
            isDown = true;
            page = 1;
            initData();
        }
    }

    /**
     * Sends page 1 when isDown is set, regardless of page, and page otherwise. The answer is
     * delivered as NET_GENE_LIST_SUCCESS.
     */
    @Override
    protected void initData() {
        // Trimming means surrounding spaces never reach the shared keyword or the request.
        MainActivity.keyword = mSearchEt.getText().toString().trim();
        if (isDown) {
            knowledgePresenter.reqGetGeneList(MainActivity.keyword, 1, limit);
        } else {
            knowledgePresenter.reqGetGeneList(MainActivity.keyword, page, limit);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Search button: same fresh search as the other triggers.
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
            case NET_GENE_LIST_SUCCESS:
                // Re-enables suggestion requests after a pick or a tab switch muted them.
                watcherFlag = 1;
                if (keyListView.isShown()) {
                    keyListView.setVisibility(View.GONE);
                }
                if (!mSwipe.isShown()) {
                    mSwipe.setVisibility(View.VISIBLE);
                }
                // Last result held by the presenter; a null list skips the adapter update and
                // leaves page as it was.
                List<KnowledgeGeneModel> knowledgeGeneModels = knowledgePresenter.knowledgeGeneModels;
                if (knowledgeGeneModels != null) {
                    if (knowledgeGeneModels.size() == 0) {
                        UIUtils.showToast("暂无数据");
                    }
                    // Replace on a fresh search, append on load-more.
                    if (isDown) {
                        mAdapter.setData(knowledgeGeneModels);
                    } else {
                        mAdapter.addData(knowledgeGeneModels);
                    }
                    // E.g. page 1 loaded leaves page at 2, so the next load-more fetches page 2.
                    page++;
                }
                // Runs whether or not the result was null. An adapter left with no rows shows the
                // not-found text in place of the list.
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
                // Both loading indicators are stopped, since either may have started this request.
                mSwipe.setRefreshing(false);
                mListView.onLoadComplete();
                break;
            case NET_KEYWORDS_LIST:
                // Suggestions take over the area of the result list.
                if (mSwipe.isShown()) {
                    mSwipe.setVisibility(View.GONE);
                }
                if (!keyListView.isShown()) {
                    keyListView.setVisibility(View.VISIBLE);
                }

                List<KnowledgeKeywordsListModel> keyList = knowledgePresenter.keyList;
                if (keyList != null) {
                    // An empty suggestion result hides the suggestion list as well, leaving
                    // neither list shown until the next gene list result.
                    if (keyList.size() == 0) {
                        keyListView.setVisibility(View.GONE);
                    } else {
                        // Only each entry's keyword text is kept for display.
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
                // The row at position in the adapter's current data supplies the gene id for the
                // detail screen.
                KnowledgeGeneModel model = mAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), KnowledgeGeneDetailActivity.class);
                intent.putExtra("geneId", model.id);
                startActivity(intent);
                break;
            case R.id.key_list_view: // 搜索建议
                String keyword = arrayAdapter.getItem(position);
                MainActivity.keyword = keyword;
                // Muting the watcher first keeps setText from asking for suggestions for the
                // chosen word.
                watcherFlag = 0;
                mSearchEt.setText(MainActivity.keyword);
                // Moves the cursor to the end of the chosen keyword.
                mSearchEt.setSelection(MainActivity.keyword.length());
                isDown = true;
                page = 1;
                // Searches page 1 with the chosen word directly instead of going through initData.
                knowledgePresenter.reqGetGeneList(keyword, page, limit);
                break;
        }
    }

    @Override
    protected int getRootView() {
        return R.layout.fragment_knowledge_gene;
    }
}
