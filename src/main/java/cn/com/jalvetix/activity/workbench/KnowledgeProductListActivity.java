/*
 * Lists the products linked to a knowledge entry. The adapter starts from the productListModel
 * extra, which may be absent. When a diseaseId extra is present, initData also asks
 * KnowledgePresenter for products, and the success event replaces the adapter's rows with the
 * presenter's knowledgeProductModels. Tapping a row opens the product detail with that product's
 * id, flagged as reached from the knowledge pages.
 */
package cn.com.jalvetix.activity.workbench;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.detection.ProductDetailActivity;
import cn.com.jalvetix.adapter.KnowledgeProductAdapter;
import cn.com.jalvetix.base.BaseKnowledgeActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.ProductModel;
import cn.com.jalvetix.presenter.KnowledgePresenter;

import java.util.List;

/**
 * Products related to a knowledge entry: the list handed over in the bundle (productListModel),
 * or, given a diseaseId, the products that test for that disease. A row opens the product.
 */
public class KnowledgeProductListActivity extends BaseKnowledgeActivity implements AdapterView.OnItemClickListener {

    private KnowledgeProductAdapter adapter;
    private KnowledgePresenter knowledgePresenter;

    @Override
    protected int getRootView() {
        return R.layout.activity_knowledge_list;
    }

    @Override
    protected void initView() {
        tvTitle.setText("关联产品");
        tvRight.setBackgroundResource(R.drawable.icon_knowledge_home);
        tvRight.setOnClickListener(this);
        ListView lv = (ListView) findViewById(R.id.knowledge_list_view);
        // Starts with the handed-over list, which may be null; a later fetch result replaces it.
        adapter = new KnowledgeProductAdapter(this, (List<ProductModel>) getIntent().getSerializableExtra("productListModel"));
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        knowledgePresenter = new KnowledgePresenter(this);
    }

    @Override
    protected void initData() {
        String diseaseId = getIntent().getStringExtra("diseaseId");
        // Without a diseaseId nothing is fetched, and the handed-over list stays as shown.
        if (diseaseId != null) {
            knowledgePresenter.reqGetKnowledgeProductList(diseaseId);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        if (event == Event.NET_KNOWLEDGE_PRODUCT_SUCCESS) {
            // setData replaces the rows rather than adding to them, so the fetched list takes the
            // place of any handed-over one.
            adapter.setData(knowledgePresenter.knowledgeProductModels);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current rows, which are the fetched ones once the
        // fetch has succeeded.
        ProductModel product = adapter.getItem(position);
        startActivity(new Intent(this, ProductDetailActivity.class)
                .putExtra("productId", product.getProductId())
                .putExtra("isKnowledge", true));
    }
}
