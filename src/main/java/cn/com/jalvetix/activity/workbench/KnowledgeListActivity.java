/*
 * Shows a list of knowledge entries passed in through the launching intent's extras and opens a
 * detail screen for the tapped entry. initView reads the serialized list and a category code from
 * the bundle, sets the title from that code and builds the adapter. initData then attaches that
 * adapter to the list view, so it depends on initView having run first. onItemClick reuses the
 * same code to choose the detail screen and the extra key under which the tapped entry's id is
 * sent.
 */
package cn.com.jalvetix.activity.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.detection.DiseaseDetailActivity;
import cn.com.jalvetix.adapter.KnowledgeListAdapter;
import cn.com.jalvetix.base.BaseKnowledgeActivity;
import cn.com.jalvetix.model.KnowledgeListModel;
import cn.com.jalvetix.view.MyListView;

import java.util.List;

/**
 * 疾病
 * 文献
 * 基因
 * 表型
 * 知识库列表
 */
public class KnowledgeListActivity extends BaseKnowledgeActivity implements AdapterView.OnItemClickListener {

    private MyListView mListView;
    private KnowledgeListAdapter knowledgeListAdapter;
    private  List<KnowledgeListModel> mList;

    /**
     * Category code read from the "which" extra; it selects both the title in initView and the
     * target screen in onItemClick, and a value other than "1" to "4" leaves the title unchanged
     * and makes taps do nothing.
     */
    private String which;   //1 - 疾病， 2 - 文献， 3 - 基因，4 - 表型


    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        mListView = (MyListView) findViewById(R.id.knowledge_list_view);
        if(bundle != null){
            // The list arrives as a Serializable under "knowledgeListModel"; the cast is
            // unchecked, so a wrong element type would only surface when items are read.
            mList = (List<KnowledgeListModel>) bundle.getSerializable("knowledgeListModel");
            which = bundle.getString("which");
        }
        switch (which){
            case "1":
                tvTitle.setText("关联疾病");
                break;
            case "2":
                tvTitle.setText("报道文献");
                break;
            case "3":
                tvTitle.setText("关联基因");
                break;
            case "4":
                tvTitle.setText("疾病表型");
                break;
            default:
                break;
        }

        // The right title button shows a home icon, and its clicks go to this activity's own click
        // listener.
        tvRight.setBackgroundResource(R.drawable.icon_knowledge_home);
        tvRight.setOnClickListener(this);
        // The adapter is built here but is only attached to the list view in initData.
        knowledgeListAdapter = new KnowledgeListAdapter(this, mList);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        mListView.setAdapter(knowledgeListAdapter);
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_knowledge_list;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped entry is read back from the adapter by position, and its id is what each case
        // below sends on.
        KnowledgeListModel model = knowledgeListAdapter.getItem(position);
        Intent intent = new Intent();
        switch (which){
            // Diseases send the id as "diseaseId" with isKnowledge set to true; the other three
            // categories send isList as false together with their own id key.
            case "1":  //疾病
                intent.putExtra("diseaseId", model.id);
                intent.putExtra("isKnowledge", true);
                intent.setClass(this, DiseaseDetailActivity.class);
                startActivity(intent);
                break;
            case "2": //文献
                intent.putExtra("isList", false);
                intent.putExtra("documentId", model.id);
                intent.setClass(this, KnowledgeLiteratureDetailActivity.class);
                startActivity(intent);
                break;
            case "3": //基因
                intent.putExtra("geneId", model.id);
                intent.putExtra("isList", false);
                intent.setClass(this, KnowledgeGeneDetailActivity.class);
                startActivity(intent);
                break;
            case "4":  //表型
                intent.putExtra("phenotypeId", model.id);
                intent.putExtra("isList", false);
                intent.setClass(this, KnowledgePhenotypeDetailActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
