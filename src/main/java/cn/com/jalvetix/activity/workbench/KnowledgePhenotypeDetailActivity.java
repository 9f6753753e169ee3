/*
 * Reuses the disease detail screen for a phenotype. It marks the intent as a knowledge page, lets
 * the parent build the views and changes which relation rows are visible. It then asks for the
 * phenotype in place of the disease and names the event that carries the result.
 */
package cn.com.jalvetix.activity.workbench;

import android.view.View;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.detection.DiseaseDetailActivity;
import cn.com.jalvetix.constants.Event;

/**
 * A phenotype's detail (extra phenotypeId) with rows to the diseases, genes and literature
 * related to it; laid out as the disease detail.
 */
public class KnowledgePhenotypeDetailActivity extends DiseaseDetailActivity {

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("表型详情");
    }

    @Override
    protected void initView() {
        // Put on the activity's own intent before super.initView, so the extra is already there
        // for anything the parent reads from the intent during setup.
        getIntent().putExtra("isKnowledge", true);
        super.initView();
        findViewById(R.id.relation_disease).setVisibility(View.VISIBLE);
        findViewById(R.id.relation_phenotype).setVisibility(View.GONE);
        findViewById(R.id.relation_product).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // super.initData is not called, so this is the only request made; knowledgePresenter is
        // the parent's field.
        knowledgePresenter.reqGetPhenotypeDetail(getIntent().getStringExtra("phenotypeId"));
    }

    @Override
    protected Event detailEvent() {
        return Event.NET_KNOWLEDGE_PHENOTYPE_DETAIL_SUCCESS;
    }
}
