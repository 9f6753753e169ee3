/*
 * Shows one disease from the knowledge base and links out from it. initData requests the detail by
 * the diseaseId extra. When the event named by detailEvent arrives, the presenter's model is kept
 * in detail and written to the four text views. The relation rows then open KnowledgeListActivity
 * with a list taken from detail. The product row opens KnowledgeProductListActivity for this
 * disease. Until the detail has arrived, taps on these rows do nothing.
 */
package cn.com.jalvetix.activity.detection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.workbench.KnowledgeListActivity;
import cn.com.jalvetix.activity.workbench.KnowledgeProductListActivity;
import cn.com.jalvetix.base.BaseKnowledgeActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.KnowledgeDetailModel;
import cn.com.jalvetix.presenter.KnowledgePresenter;

import java.util.ArrayList;

/**
 * A disease's detail (extra diseaseId) with rows to its related genes, phenotypes, literature
 * and the products that test for it. Opened from the knowledge base (isKnowledge: the title bar
 * leads back to it) or from a product.
 */
public class DiseaseDetailActivity extends BaseKnowledgeActivity {

    /**
     * Protected, like detail and detailEvent, so a subclass can load a different detail into the
     * same layout.
     */
    protected KnowledgePresenter knowledgePresenter;
    protected KnowledgeDetailModel detail;
    private TextView tvName, tvNameEn, tvCode, tvDescription;

    @Override
    protected int getRootView() {
        return R.layout.activity_knowledge_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("疾病详情");
    }

    @Override
    protected void initView() {
        tvName = (TextView) findViewById(R.id.tv_detail_name);
        tvNameEn = (TextView) findViewById(R.id.tv_detail_name_en);
        tvCode = (TextView) findViewById(R.id.tv_detail_code);
        tvDescription = (TextView) findViewById(R.id.tv_detail_description);
        // The title-bar button gets the home icon and this click listener only for screens opened
        // with isKnowledge true.
        if (getIntent().getBooleanExtra("isKnowledge", false)) {
            tvRight.setBackgroundResource(R.drawable.icon_knowledge_home);
            tvRight.setOnClickListener(this);
        }
        for (int id : new int[]{R.id.relation_disease, R.id.relation_gene, R.id.relation_phenotype,
                R.id.relation_literature, R.id.relation_product}) {
            findViewById(id).setOnClickListener(this);
        }
        // The related-disease row is hidden for a disease, though its listener and its onClick
        // branch remain in place.
        findViewById(R.id.relation_disease).setVisibility(View.GONE);
        knowledgePresenter = new KnowledgePresenter(this);
    }

    @Override
    protected void initData() {
        knowledgePresenter.reqGetDiseaseDetail(getIntent().getStringExtra("diseaseId"));
    }

    /** The event that answers this screen's request. */
    protected Event detailEvent() {
        return Event.NET_KNOWLEDGE_DISEASE_DETAIL_SUCCESS;
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        // Also requires a non-null model. A success event without data leaves detail null, and the
        // relation rows stay inert.
        if (event == detailEvent() && knowledgePresenter.knowledgeDetailModel != null) {
            detail = knowledgePresenter.knowledgeDetailModel;
            tvName.setText(detail.name);
            tvNameEn.setText(detail.englishName);
            tvCode.setText(detail.code);
            tvDescription.setText(detail.description);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Before the detail arrives, every relation tap is ignored; only super.onClick has run by
        // then.
        if (detail == null) {
            return;
        }
        int id = v.getId();
        // The "which" string tells KnowledgeListActivity the kind of list: "1" related diseases,
        // "2" literature, "3" genes, "4" phenotypes.
        if (id == R.id.relation_disease) {
            openList("1", detail.relatedDisease);
        } else if (id == R.id.relation_literature) {
            openList("2", detail.document);
        } else if (id == R.id.relation_gene) {
            openList("3", detail.relatedGene);
        } else if (id == R.id.relation_phenotype) {
            openList("4", detail.relatedPhenotype);
        } else if (id == R.id.relation_product) {
            // Products are looked up by the id in the loaded detail, not by the diseaseId extra.
            startActivity(new Intent(this, KnowledgeProductListActivity.class).putExtra("diseaseId", detail.id));
        }
    }

    private void openList(String which, ArrayList<?> list) {
        Bundle bundle = new Bundle();
        bundle.putString("which", which);
        // A null list is replaced by an empty one, so the receiving screen always gets a list.
        bundle.putSerializable("knowledgeListModel", list == null ? new ArrayList<>() : list);
        startActivity(new Intent(this, KnowledgeListActivity.class).putExtras(bundle));
    }
}
