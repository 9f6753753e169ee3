/*
 * Binds the gene and disease rows of a literature document's detail: gene symbol, locus, reference
 * and mutated base, amino acid, ribotide, vfs and disease name. The isList flag fixed at
 * construction decides whether two links are shown. When shown, each link opens a detail screen
 * for the row's gene or disease and passes its id in the intent. In list mode both links are
 * hidden and no listeners are attached.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.detection.DiseaseDetailActivity;
import cn.com.jalvetix.activity.workbench.KnowledgeGeneDetailActivity;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.KnowledgeDocumentDetailModel;

import java.util.List;

public class KnowledgeLiteratureDetailAdapter extends MyBaseAdapter<KnowledgeDocumentDetailModel.ReportGeneAndDisease> {

    /**
     * True hides the gene and disease links. There is no setter, so the mode is fixed for the
     * adapter's lifetime.
     */
    private boolean isList;

    public KnowledgeLiteratureDetailAdapter(Context context, List<KnowledgeDocumentDetailModel.ReportGeneAndDisease> data, boolean isList) {
        super(context, data);
        this.isList = isList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_knowledge_literature_detail, parent, false);
            holder.tvGeneName = (TextView) convertView.findViewById(R.id.tv_gene_name);
            holder.tvReportPoint = (TextView) convertView.findViewById(R.id.tv_report_point);
            holder.tvReferBase = (TextView) convertView.findViewById(R.id.tv_referBase);
            holder.tvMutationBase = (TextView) convertView.findViewById(R.id.tv_mutationBase);
            holder.tvAminoAcid = (TextView) convertView.findViewById(R.id.tv_aminoAcid);
            holder.tvRibotide = (TextView) convertView.findViewById(R.id.tv_ribotide);
            holder.tvVfs = (TextView) convertView.findViewById(R.id.tv_vfs);
            holder.tvDiseaseName = (TextView) convertView.findViewById(R.id.tv_diseaseName);
            holder.tvGeneDetail = (TextView) convertView.findViewById(R.id.tv_gene_detail);
            holder.tvDiseaseDetail = (TextView) convertView.findViewById(R.id.tv_disease_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mData != null && mData.size() != 0) {
            // Final so the click listeners below capture this row's record. Each bind replaces the
            // listeners, so a recycled view opens the record it now shows.
            final KnowledgeDocumentDetailModel.ReportGeneAndDisease reportGeneAndDisease = mData.get(position);
            holder.tvGeneName.setText(reportGeneAndDisease.geneSymbol);
            holder.tvReportPoint.setText(reportGeneAndDisease.locus);
            holder.tvReferBase.setText(reportGeneAndDisease.referBase);
            holder.tvMutationBase.setText(reportGeneAndDisease.mutationBase);
            holder.tvAminoAcid.setText(reportGeneAndDisease.aminoAcid);
            holder.tvRibotide.setText(reportGeneAndDisease.ribotide);
            holder.tvVfs.setText(reportGeneAndDisease.vfs);
            holder.tvDiseaseName.setText(reportGeneAndDisease.diseaseName);
            // Visibility is set in both branches, so a recycled row never keeps the other mode's
            // state.
            if (isList) {
                holder.tvGeneDetail.setVisibility(View.GONE);
                holder.tvDiseaseDetail.setVisibility(View.GONE);
            } else {
                holder.tvGeneDetail.setVisibility(View.VISIBLE);
                holder.tvDiseaseDetail.setVisibility(View.VISIBLE);
                holder.tvGeneDetail.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Opens the gene detail screen with isList set to false and the row's
                        // geneId. These extra keys must match the ones the receiving activity
                        // reads.
                        Intent intent = new Intent(mContext, KnowledgeGeneDetailActivity.class);
                        intent.putExtra("isList", false);
                        intent.putExtra("geneId", reportGeneAndDisease.geneId);
                        mContext.startActivity(intent);
                    }
                });
                holder.tvDiseaseDetail.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Opens the disease detail screen with isKnowledge set to true and the
                        // row's diseaseId under the keys that screen reads.
                        Intent intent = new Intent(mContext, DiseaseDetailActivity.class);
                        intent.putExtra("isKnowledge", true);
                        intent.putExtra("diseaseId", reportGeneAndDisease.diseaseId);
                        mContext.startActivity(intent);
                    }
                });
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvGeneName, tvReportPoint, tvReferBase, tvMutationBase, tvAminoAcid, tvRibotide, tvVfs, tvDiseaseName, tvGeneDetail, tvDiseaseDetail;
    }
}
