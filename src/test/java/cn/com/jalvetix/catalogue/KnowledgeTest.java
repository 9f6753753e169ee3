/*
 * Drives the four knowledge tabs of the main screen (diseases, genes, phenotypes, literature) and
 * the detail screens they lead to. The tab helper opens the main screen once per test and reuses
 * it. The type, search and openFound helpers share the pattern of typing a keyword, waiting for
 * suggestions, triggering the search, tapping the single result and reading the started intent.
 * The detail tests start a gene, disease or phenotype screen directly. They follow each relation
 * link into a list screen and check which entry ids the started intents carry.
 */
package cn.com.jalvetix.catalogue;

import static cn.com.jalvetix.TestSupport.click;
import static cn.com.jalvetix.TestSupport.nextStarted;
import static cn.com.jalvetix.TestSupport.start;
import static cn.com.jalvetix.TestSupport.waitFor;
import static cn.com.jalvetix.catalogue.Screens.follow;
import static cn.com.jalvetix.catalogue.Screens.rows;
import static cn.com.jalvetix.catalogue.Screens.tapRow;
import static cn.com.jalvetix.catalogue.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.MainActivity;
import cn.com.jalvetix.activity.detection.DiseaseDetailActivity;
import cn.com.jalvetix.activity.detection.ProductDetailActivity;
import cn.com.jalvetix.activity.workbench.KnowledgeGeneDetailActivity;
import cn.com.jalvetix.activity.workbench.KnowledgeListActivity;
import cn.com.jalvetix.activity.workbench.KnowledgeLiteratureDetailActivity;
import cn.com.jalvetix.activity.workbench.KnowledgePhenotypeDetailActivity;
import cn.com.jalvetix.activity.workbench.KnowledgeProductListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The knowledge tabs and the detail screens they lead to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class KnowledgeTest {

    /**
     * Created on the first tab call and reused for the rest of the test, so nextStarted(main)
     * reads the intents of the activity the tabs live in.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(TestSupport.USER_PHONE);
        // A static keyword is set empty, so a keyword left from another run cannot filter the
        // first page.
        MainActivity.keyword = "";
    }

    /** Opens the knowledge tab at index (0 diseases, 1 genes, 2 phenotypes, 3 literature). */
    private View tab(int index) {
        // Only the first call starts the activity and switches to the knowledge group. Later calls
        // just tap another tab.
        if (main == null) {
            main = start(MainActivity.class, new Intent());
            main.selectGroup(MainActivity.GROUP_KNOWLEDGE);
        }
        ((LinearLayout) main.findViewById(R.id.main_tabs)).getChildAt(index).performClick();
        // The knowledge fragments sit after three others in the fragment manager's list, so tab
        // index 1 (genes) is fragment 4.
        View v = main.getFragmentManager().getFragments().get(3 + index).getView();
        waitFor("tab list", () -> rows((ListView) v.findViewById(R.id.gene_list_view)) > 0);
        // Showing a tab may ask for its first page more than once: let every answer land first.
        TestSupport.settle(500);
        return v;
    }

    /** Types a keyword (letting its suggestions arrive first, as for a user), searches, opens the one row found. */
    private Intent search(View tab, String text) {
        type(tab, text);
        tab.findViewById(R.id.iv_search).performClick();
        return openFound(tab, text);
    }

    private Intent openFound(View tab, String text) {
        ListView lv = (ListView) tab.findViewById(R.id.gene_list_view);
        // The text only labels the wait. The search must leave exactly one visible row.
        waitFor("search " + text, () -> lv.isShown() && rows(lv) == 1);
        tapRow(lv, 0);
        ((EditText) tab.findViewById(R.id.et_search)).setText("");
        TestSupport.settle(200);
        return nextStarted(main);
    }

    private static void type(View tab, String text) {
        ((EditText) tab.findViewById(R.id.et_search)).setText(text);
        ListView keys = (ListView) tab.findViewById(R.id.key_list_view);
        // Suggestions are awaited only when the list has an adapter. Otherwise there is nothing to
        // arrive, and waiting would time out.
        if (keys.getAdapter() != null) {
            waitFor("suggestions for " + text, () -> keys.isShown() && rows(keys) > 0);
        }
    }

    @Test
    public void diseaseSearchWithSuggestionOpensDetail() {
        View diseases = tab(0);
        ((EditText) diseases.findViewById(R.id.et_search)).setText("乳");
        ListView keys = (ListView) diseases.findViewById(R.id.key_list_view);
        waitFor("suggestions", () -> keys.isShown() && rows(keys) == 1);
        tapRow(keys, 0);
        ListView lv = (ListView) diseases.findViewById(R.id.gene_list_view);
        waitFor("picked", () -> lv.isShown() && rows(lv) == 1);
        assertEquals("乳腺癌", ((EditText) diseases.findViewById(R.id.et_search)).getText().toString());
        tapRow(lv, 0);
        Intent detail = nextStarted(main);
        assertEquals(DiseaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("d1", detail.getStringExtra("diseaseId"));
        // Detail screens opened from the knowledge tab carry isKnowledge=true.
        assertTrue(detail.getBooleanExtra("isKnowledge", false));
    }

    @Test
    public void genePhenotypeAndLiteratureSearches() {
        Intent gene = search(tab(1), "GJB");
        assertEquals(KnowledgeGeneDetailActivity.class.getName(), gene.getComponent().getClassName());
        assertEquals("g3", gene.getStringExtra("geneId"));
        View phenotypes = tab(2);
        type(phenotypes, "听力");
        ((EditText) phenotypes.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent phenotype = openFound(phenotypes, "听力 (keyboard)");
        assertEquals(KnowledgePhenotypeDetailActivity.class.getName(), phenotype.getComponent().getClassName());
        assertEquals("ph2", phenotype.getStringExtra("phenotypeId"));
        assertEquals("doc1", search(tab(3), "BRCA1").getStringExtra("documentId"));
    }

    @Test
    public void geneDetailLeadsToDiseasesLiteratureAndProducts() {
        // The gene screen is started directly. It stays alive while the test follows each relation
        // link from it in turn.
        KnowledgeGeneDetailActivity gene = start(KnowledgeGeneDetailActivity.class, new Intent().putExtra("geneId", "g1"));
        waitFor("gene", () -> "BRCA1".equals(text(gene, R.id.gene_detail_name)));
        assertEquals("113705", text(gene, R.id.gene_detail_omim));

        click(gene, R.id.relation_disease);
        KnowledgeListActivity diseases = follow(gene, KnowledgeListActivity.class);
        assertEquals("关联疾病", text(diseases, R.id.tv_title));
        tapRow((ListView) diseases.findViewById(R.id.knowledge_list_view), 0);
        assertEquals("d1", nextStarted(diseases).getStringExtra("diseaseId"));

        click(gene, R.id.relation_literature);
        KnowledgeListActivity docs = follow(gene, KnowledgeListActivity.class);
        tapRow((ListView) docs.findViewById(R.id.knowledge_list_view), 0);
        KnowledgeLiteratureDetailActivity doc = follow(docs, KnowledgeLiteratureDetailActivity.class);
        ListView reported = (ListView) doc.findViewById(R.id.lv_literature_report);
        waitFor("literature", () -> rows(reported) == 1);
        // Building row 0 from the adapter with no convertView gives a real row whose click
        // listener can be exercised without waiting for layout.
        View row = reported.getAdapter().getView(0, null, reported);
        assertEquals("BRCA1", text(row, R.id.tv_gene_name));
        row.findViewById(R.id.tv_disease_detail).performClick();
        assertEquals("d1", nextStarted(doc).getStringExtra("diseaseId"));

        click(gene, R.id.relation_product);
        KnowledgeProductListActivity products = follow(gene, KnowledgeProductListActivity.class);
        ListView lv = (ListView) products.findViewById(R.id.knowledge_list_view);
        // A gene is expected to lead to three products. Tapping one opens the product detail as a
        // knowledge entry.
        assertEquals(3, rows(lv));
        tapRow(lv, 0);
        Intent product = nextStarted(products);
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertTrue(product.getBooleanExtra("isKnowledge", false));
    }

    @Test
    public void diseaseAndPhenotypeDetailsLeadToRelatedEntries() {
        DiseaseDetailActivity disease = start(DiseaseDetailActivity.class,
                new Intent().putExtra("diseaseId", "d1").putExtra("isKnowledge", true));
        waitFor("disease", () -> "Breast cancer".equals(text(disease, R.id.tv_detail_name_en)));

        click(disease, R.id.relation_gene);
        KnowledgeListActivity genes = follow(disease, KnowledgeListActivity.class);
        assertEquals(2, rows((ListView) genes.findViewById(R.id.knowledge_list_view)));
        // Row 1 of the disease's related genes is expected to be g2.
        tapRow((ListView) genes.findViewById(R.id.knowledge_list_view), 1);
        assertEquals("g2", nextStarted(genes).getStringExtra("geneId"));

        click(disease, R.id.relation_product);
        KnowledgeProductListActivity products = follow(disease, KnowledgeProductListActivity.class);
        waitFor("products testing for it", () -> rows((ListView) products.findViewById(R.id.knowledge_list_view)) == 3);

        click(disease, R.id.relation_phenotype);
        KnowledgeListActivity phenotypes = follow(disease, KnowledgeListActivity.class);
        tapRow((ListView) phenotypes.findViewById(R.id.knowledge_list_view), 0);
        KnowledgePhenotypeDetailActivity phenotype = follow(phenotypes, KnowledgePhenotypeDetailActivity.class);
        waitFor("phenotype", () -> "乳腺肿块".equals(text(phenotype, R.id.tv_detail_name)));
        // A phenotype offers no related products, so that link is hidden.
        assertEquals(View.GONE, phenotype.findViewById(R.id.relation_product).getVisibility());
        click(phenotype, R.id.relation_disease);
        Activity back = follow(phenotype, KnowledgeListActivity.class);
        // Following the phenotype's diseases gives a one-row list.
        assertEquals(1, rows((ListView) back.findViewById(R.id.knowledge_list_view)));
    }
}
