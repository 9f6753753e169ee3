/*
 * Shows one literature entry. initData asks KnowledgePresenter for the detail, and the presenter
 * keeps the model in its knowledgeDocumentDetailModel field. The success event on the main thread
 * then fills the text views and builds a report adapter from that model. The home icon in the
 * title bar sends its clicks to this screen's onClick.
 */
package cn.com.jalvetix.activity.workbench;

import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.KnowledgeLiteratureDetailAdapter;
import cn.com.jalvetix.base.BaseKnowledgeActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.KnowledgeDocumentDetailModel;
import cn.com.jalvetix.presenter.KnowledgePresenter;

/**
 * A literature entry's detail (extra documentId) and the gene variants and diseases it reports;
 * with isList false (the default) each row leads on to its gene and disease.
 */
public class KnowledgeLiteratureDetailActivity extends BaseKnowledgeActivity {

    private KnowledgePresenter knowledgePresenter;
    private TextView tvName, tvAuthor, tvJournal, tvSummary;
    private ListView lvReport;

    @Override
    protected int getRootView() {
        return R.layout.activity_literature_detail;
    }

    @Override
    protected void initView() {
        tvTitle.setText("文献详情");
        tvRight.setBackgroundResource(R.drawable.icon_knowledge_home);
        tvRight.setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tv_literature_name);
        tvAuthor = (TextView) findViewById(R.id.tv_literature_author);
        tvJournal = (TextView) findViewById(R.id.tv_literature_journal);
        tvSummary = (TextView) findViewById(R.id.tv_literature_summary);
        lvReport = (ListView) findViewById(R.id.lv_literature_report);
        knowledgePresenter = new KnowledgePresenter(this);
    }

    @Override
    protected void initData() {
        knowledgePresenter.reqGetDocumentDetail(getIntent().getStringExtra("documentId"));
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        // Read before the event is checked; nothing is drawn unless the event matches and the
        // model is present.
        KnowledgeDocumentDetailModel d = knowledgePresenter.knowledgeDocumentDetailModel;
        if (event == Event.NET_KNOWLEDGE_DOCUMENT_DETAIL_SUCCESS && d != null) {
            tvName.setText(d.name);
            tvAuthor.setText(d.author);
            // Journal and publication date share one line, separated by two spaces.
            tvJournal.setText(d.journal + "  " + d.publishDate);
            tvSummary.setText(d.summary);
            // A new adapter is built on every success event, and the isList flag is passed through
            // unchanged.
            lvReport.setAdapter(new KnowledgeLiteratureDetailAdapter(this, d.reportGeneAndDisease,
                    getIntent().getBooleanExtra("isList", false)));
        }
    }
}
