/*
 * Shows one gene's detail record. It reads a gene id and an isList flag from the launching intent,
 * asks KnowledgePresenter for the record in initData, and fills the screen when
 * NET_GENE_DETAIL_SUCCESS arrives in onEventMainThread. The record is kept in a field so that taps
 * on the related-disease, related-product and related-literature items can hand its lists to the
 * list screens. The isList flag chooses between two footers: one that shows related disease and
 * literature names as text, and one with the three navigation items.
 */
package cn.com.jalvetix.activity.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseKnowledgeActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.KnowledgeGeneDetailModel;
import cn.com.jalvetix.presenter.KnowledgePresenter;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.view.MyItemView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KnowledgeGeneDetailActivity extends BaseKnowledgeActivity {

    /**
     * One view per record field; the count fields display numbers converted to text.
     */
    private TextView omim, name, nameAll, nameOther, nm, waixianzi, neihanzi, renseti, nonsense,
            splicing, regulatory, deletions, insertions, indels, grossdeletions, grossduplications, complexrearrangements, repeatvariations,
            total, diseaseEt, literatureEt;
    private String geneId;
    /**
     * Null until the detail response arrives, so the click handlers ignore taps until then.
     */
    private KnowledgeGeneDetailModel knowledgeGeneDetailModel;
    private LinearLayout detailFoot;
    private LinearLayout detailFootBtn;
    /**
     * From the intent extra "isList", false when absent. It picks which footer is visible and
     * whether the text summaries are filled.
     */
    private boolean isList;
    private KnowledgePresenter knowledgePresenter;
    private MyItemView relationDisease, relationProduct, relationLiterature;

    @Override
    protected void initView() {
        tvTitle.setText("基因详情");
        omim = (TextView) findViewById(R.id.gene_detail_omim);
        name = (TextView) findViewById(R.id.gene_detail_name);
        nameAll = (TextView) findViewById(R.id.gene_detail_name_all);
        nameOther = (TextView) findViewById(R.id.gene_detail_name_other);
        nm = (TextView) findViewById(R.id.gene_detail_Nm);
        waixianzi = (TextView) findViewById(R.id.gene_detail_waixianzi);
        neihanzi = (TextView) findViewById(R.id.gene_detail_neihanzi);
        renseti = (TextView) findViewById(R.id.gene_detail_ranseti);
        nonsense = (TextView) findViewById(R.id.gene_detail_nonsense);
        splicing = (TextView) findViewById(R.id.gene_detail_Splicing);
        regulatory = (TextView) findViewById(R.id.gene_detail_Regulatory);
        deletions = (TextView) findViewById(R.id.gene_detail_deletions);
        insertions = (TextView) findViewById(R.id.gene_detail_insertions);
        indels = (TextView) findViewById(R.id.gene_detail_indels);
        grossdeletions = (TextView) findViewById(R.id.gene_detail_Grossdeletions);
        grossduplications = (TextView) findViewById(R.id.gene_detail_Grossduplications);
        complexrearrangements = (TextView) findViewById(R.id.gene_detail_Complexrearrangements);
        repeatvariations = (TextView) findViewById(R.id.gene_detail_Repeatvariations);
        total = (TextView) findViewById(R.id.gene_detail_total);

        diseaseEt = (TextView) findViewById(R.id.gene_detail_relation_disease);
        literatureEt = (TextView) findViewById(R.id.gene_detail_relation_literature);

        detailFoot = (LinearLayout) findViewById(R.id.gene_detail_ll_foot);
        detailFootBtn = (LinearLayout) findViewById(R.id.gene_detail_ll);

        relationDisease = (MyItemView) findViewById(R.id.relation_disease);
        relationProduct = (MyItemView) findViewById(R.id.relation_product);
        relationLiterature = (MyItemView) findViewById(R.id.relation_literature);


        // Passed to the request as is, including null when the extra is missing.
        geneId = getIntent().getStringExtra("geneId");
        isList = getIntent().getBooleanExtra("isList", false);

        // The right title-bar view shows a home icon, and its click goes through onClick, which
        // passes it to the base class first.
        tvRight.setBackgroundResource(R.drawable.icon_knowledge_home);
        tvRight.setOnClickListener(this);

        // Exactly one of the two footers is visible at a time.
        if (isList) {
            detailFoot.setVisibility(View.VISIBLE);
            detailFootBtn.setVisibility(View.GONE);
        } else {
            detailFoot.setVisibility(View.GONE);
            detailFootBtn.setVisibility(View.VISIBLE);
        }

        relationDisease.setOnClickListener(this);
        relationProduct.setOnClickListener(this);
        relationLiterature.setOnClickListener(this);

        // initData sends its request through this presenter, so it relies on this having run
        // first.
        knowledgePresenter = new KnowledgePresenter(this);
    }


    private void setDataToView(KnowledgeGeneDetailModel knowledgeGeneDetailModel) {
        omim.setText(knowledgeGeneDetailModel.code);
        name.setText(knowledgeGeneDetailModel.symbol);
        nameAll.setText(knowledgeGeneDetailModel.name);
        nameOther.setText(knowledgeGeneDetailModel.alias);
        nm.setText(knowledgeGeneDetailModel.exomeNo);
        // Appending "" turns the counts into text, so setText never takes them as a resource id.
        waixianzi.setText(knowledgeGeneDetailModel.exonCount + "");
        neihanzi.setText(knowledgeGeneDetailModel.intronCount + "");
        renseti.setText(knowledgeGeneDetailModel.chromosomalLocation);
        nonsense.setText(knowledgeGeneDetailModel.missenseNonsense + "");
        splicing.setText(knowledgeGeneDetailModel.splicing + "");
        regulatory.setText(knowledgeGeneDetailModel.regulatory + "");
        deletions.setText(knowledgeGeneDetailModel.smallDeletions + "");
        insertions.setText(knowledgeGeneDetailModel.smallInsertions + "");
        indels.setText(knowledgeGeneDetailModel.smallIndels + "");
        grossdeletions.setText(knowledgeGeneDetailModel.grossDeletions + "");
        grossduplications.setText(knowledgeGeneDetailModel.grossInsertionsDuplications + "");
        complexrearrangements.setText(knowledgeGeneDetailModel.complexRearrangements + "");
        repeatvariations.setText(knowledgeGeneDetailModel.repeatVariations + "");
        total.setText(knowledgeGeneDetailModel.publicTotal + "");

        // Text summaries are built only for the list-style footer; with the other footer these
        // views stay empty.
        if (isList) {
            // Collects names and joins them with StringUtil.appendString. The same list is then
            // cleared and reused for the document names.
            List<String> list = new ArrayList<>();
            for (int i = 0; i < knowledgeGeneDetailModel.relatedDisease.size(); i++) {
                list.add(knowledgeGeneDetailModel.relatedDisease.get(i).name);
            }
            diseaseEt.setText(StringUtil.appendString(list));

            // Clearing the list keeps disease names out of the literature text.
            list.clear();

            for (int i = 0; i < knowledgeGeneDetailModel.document.size(); i++) {
                list.add(knowledgeGeneDetailModel.document.get(i).name);
            }
            literatureEt.setText(StringUtil.appendString(list));
        }


    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Diseases and literature both open KnowledgeListActivity, told apart by "which" set to
        // "1" or "2"; products open KnowledgeProductListActivity.
        if (id == R.id.relation_disease) {
            if (knowledgeGeneDetailModel != null) {
                Intent intent1 = new Intent(this, KnowledgeListActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("which", "1");
                // The list is cast to Serializable to fit in the bundle; its runtime type must
                // implement Serializable or the cast throws.
                bundle1.putSerializable("knowledgeListModel", (Serializable) knowledgeGeneDetailModel.relatedDisease);
                intent1.putExtras(bundle1);
                startActivity(intent1);
            }
        } else if (id == R.id.relation_literature) {
            if (knowledgeGeneDetailModel != null) {
                Intent intent2 = new Intent(this, KnowledgeListActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("which", "2");
                bundle2.putSerializable("knowledgeListModel", (Serializable) knowledgeGeneDetailModel.document);
                intent2.putExtras(bundle2);
                startActivity(intent2);
            }
        } else if (id == R.id.relation_product) {
            if (knowledgeGeneDetailModel != null) {
                Intent intent3 = new Intent(this, KnowledgeProductListActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putSerializable("productListModel", (Serializable) knowledgeGeneDetailModel.relatedProduct);
                intent3.putExtras(bundle3);
                startActivity(intent3);
            }
        }
    }

    @Override
    protected void initData() {
        // The result comes back as an event handled in onEventMainThread, not as a return value.
        knowledgePresenter.reqGetGeneDetail(geneId);
    }


    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {

            case NET_GENE_DETAIL_SUCCESS:
                knowledgeGeneDetailModel = knowledgePresenter.knowledgeGeneDetailModel;
                // A null record leaves the views as they were.
                if (knowledgeGeneDetailModel != null) {
                    setDataToView(knowledgeGeneDetailModel);
                }

                break;
        }
    }

    @Override
    protected int getRootView() {
        return R.layout.acitivity_gene_detail;
    }
}
