/*
 * Each request builds its parameters with page or id and goes through JsonCall.get. Its Answer
 * stores the parsed info into a public field before posting a request-specific event. The four
 * search lists all parse entries as KnowledgeGeneModel, suggestions go to keyList, and the detail
 * calls use getObject on info. Fields keep their last value until the same request succeeds again,
 * so a screen should read a field only after its event.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;

import cn.com.jalvetix.base.BasePresenter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.KnowledgeDetailModel;
import cn.com.jalvetix.model.KnowledgeDocumentDetailModel;
import cn.com.jalvetix.model.KnowledgeGeneDetailModel;
import cn.com.jalvetix.model.KnowledgeGeneModel;
import cn.com.jalvetix.model.KnowledgeKeywordsListModel;
import cn.com.jalvetix.model.ProductModel;

import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The knowledge base: searches of diseases, genes, phenotypes and literature (pages counted from
 * 1), search suggestions, the details and the products testing for a disease. Results go to the
 * public fields, then the event is posted.
 */
public class KnowledgePresenter extends BasePresenter {

    /**
     * Each search kind has its own field, so a disease search and a gene search answered in either
     * order do not replace each other's results.
     */
    public List<KnowledgeGeneModel> knowledgeDiseaseModels;
    public List<KnowledgeGeneModel> knowledgeGeneModels;
    public List<KnowledgeGeneModel> knowledgePhenotypeModels;
    public List<KnowledgeGeneModel> knowledgeDocumentModels;
    public List<KnowledgeKeywordsListModel> keyList;
    public KnowledgeGeneDetailModel knowledgeGeneDetailModel;
    /** Filled by the disease and the phenotype detail. */
    public KnowledgeDetailModel knowledgeDetailModel;
    public KnowledgeDocumentDetailModel knowledgeDocumentDetailModel;
    public List<ProductModel> knowledgeProductModels;

    public KnowledgePresenter(Context context) {
        super(context);
    }

    public void reqGetDiseaseList(String keyword, int page, int limit) {
        // The keyword, page and limit reach the server unchanged through page(). A new search
        // replaces the earlier page in the field rather than appending to it.
        JsonCall.get(this, context, "/knowledge/disease", page(keyword, page, limit), body -> {
            knowledgeDiseaseModels = JsonCall.list(body, KnowledgeGeneModel.class);
            EventBus.getDefault().post(Event.NET_KNOWLEDGE_DISEASE_LIST_SUCCESS);
        });
    }

    public void reqGetGeneList(String keyword, int page, int limit) {
        JsonCall.get(this, context, "/knowledge/gene", page(keyword, page, limit), body -> {
            knowledgeGeneModels = JsonCall.list(body, KnowledgeGeneModel.class);
            EventBus.getDefault().post(Event.NET_GENE_LIST_SUCCESS);
        });
    }

    public void reqGetPhenotypeList(String keyword, int page, int limit) {
        JsonCall.get(this, context, "/knowledge/phenotype", page(keyword, page, limit), body -> {
            knowledgePhenotypeModels = JsonCall.list(body, KnowledgeGeneModel.class);
            EventBus.getDefault().post(Event.NET_PHENOTYPE_LIST_SUCCESS);
        });
    }

    public void reqGetDocumentList(String keyword, int page, int limit) {
        JsonCall.get(this, context, "/knowledge/document", page(keyword, page, limit), body -> {
            knowledgeDocumentModels = JsonCall.list(body, KnowledgeGeneModel.class);
            EventBus.getDefault().post(Event.NET_DOCUMENT_LIST_SUCCESS);
        });
    }

    /**
     * Suggestions for typed text; type 2 genes, 3 diseases, 4 phenotypes.
     */
    public void reqGetKeywordsList(String text, int type, int limit) {
        RequestParams params = new RequestParams();
        params.put("keyword", text);
        params.put("type", type);
        params.put("limit", limit);
        // type picks the kind of suggestion; the answer replaces keyList as a whole.
        JsonCall.get(this, context, "/knowledge/keywords/list", params, body -> {
            keyList = JsonCall.list(body, KnowledgeKeywordsListModel.class);
            EventBus.getDefault().post(Event.NET_KEYWORDS_LIST);
        });
    }

    public void reqGetGeneDetail(String geneId) {
        JsonCall.get(this, context, "/knowledge/gene/detail", id("geneId", geneId), body -> {
            // getObject converts info straight into the model; an answer without info leaves the
            // field null, and the event is still posted.
            knowledgeGeneDetailModel = body.getObject("info", KnowledgeGeneDetailModel.class);
            EventBus.getDefault().post(Event.NET_GENE_DETAIL_SUCCESS);
        });
    }

    public void reqGetDiseaseDetail(String diseaseId) {
        JsonCall.get(this, context, "/knowledge/disease/detail", id("diseaseId", diseaseId), body -> {
            // Shares knowledgeDetailModel with reqGetPhenotypeDetail. If both are in flight, the
            // field holds whichever answer came last, while each event names its own kind.
            knowledgeDetailModel = body.getObject("info", KnowledgeDetailModel.class);
            EventBus.getDefault().post(Event.NET_KNOWLEDGE_DISEASE_DETAIL_SUCCESS);
        });
    }

    public void reqGetPhenotypeDetail(String phenotypeId) {
        JsonCall.get(this, context, "/knowledge/phenotype/detail", id("phenotypeId", phenotypeId), body -> {
            knowledgeDetailModel = body.getObject("info", KnowledgeDetailModel.class);
            EventBus.getDefault().post(Event.NET_KNOWLEDGE_PHENOTYPE_DETAIL_SUCCESS);
        });
    }

    public void reqGetDocumentDetail(String documentId) {
        JsonCall.get(this, context, "/knowledge/document/detail", id("documentId", documentId), body -> {
            knowledgeDocumentDetailModel = body.getObject("info", KnowledgeDocumentDetailModel.class);
            EventBus.getDefault().post(Event.NET_KNOWLEDGE_DOCUMENT_DETAIL_SUCCESS);
        });
    }

    /** The products that test for a disease. */
    public void reqGetKnowledgeProductList(String diseaseId) {
        // Uses the product search endpoint with only diseaseId, so entries are ProductModel, not
        // knowledge entries.
        JsonCall.get(this, context, "/product/search", id("diseaseId", diseaseId), body -> {
            knowledgeProductModels = JsonCall.list(body, ProductModel.class);
            EventBus.getDefault().post(Event.NET_KNOWLEDGE_PRODUCT_SUCCESS);
        });
    }

    /**
     * Common query for the four searches: keyword, page and limit under those names.
     */
    private static RequestParams page(String keyword, int page, int limit) {
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("limit", limit);
        return params;
    }

    /**
     * Single-parameter query for the detail calls and the product search; name is the server's
     * parameter name, such as geneId.
     */
    private static RequestParams id(String name, String value) {
        RequestParams params = new RequestParams();
        params.put(name, value);
        return params;
    }
}
