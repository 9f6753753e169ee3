/*
 * Runs product and cart requests through JsonCall and keeps each answer in a private field, with a
 * getter the screen calls after the event. Cart calls share cartParams, which adds productId only
 * for single-item adds and removals. The product list differs from the rest: it chooses its
 * success event from the testing type, adds a finish event, and hands its page out once through
 * getProductListForResult.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;

import cn.com.jalvetix.base.BasePresenter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.ProductDetailModel;
import cn.com.jalvetix.model.ProductModel;
import cn.com.jalvetix.model.ShoppingCartModel;

import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Products per testing type, a product's detail and the cart (per user and testing type).
 * Results are kept in this presenter and an event is posted; the screen reads them after it.
 */
public class ProductPresenter extends BasePresenter {

    /**
     * Set by getProductList and cleared by getProductListForResult, so null between the two means
     * the page was already taken.
     */
    private List<ProductModel> productList;
    private ProductDetailModel productDetailModel;
    private int productCount;
    private List<ShoppingCartModel> shoppingCartModels;

    public ProductPresenter(Context context) {
        super(context);
    }

    /**
     * One page of products of a testing type whose name or description holds the keyword. A
     * non-empty page posts the type's event ("1" YICHUAN, "2" ZHONGLIU, "3" JIANKANG, "4" KEJI),
     * an empty one NET_PRODUCT_LIST_EMPTY_SUCCESS; NET_PRODUCT_LIST_FINISH follows either way.
     */
    public void getProductList(final String testingType, String keyword, int offset, int limit) {
        RequestParams params = new RequestParams();
        params.put("testingType", testingType);
        params.put("keyword", keyword);
        params.put("offset", offset);
        params.put("limit", limit);
        // The finish event reaches EventHandler as its finish and is posted from onFinish, which
        // does not look at the status.
        JsonCall.get(this, context, "/product/list", params, body -> {
            productList = JsonCall.list(body, ProductModel.class);
            // JsonCall.list never returns null, so isEmpty needs no null check. An empty page
            // posts the empty event whatever the testing type.
            if (productList.isEmpty()) {
                EventBus.getDefault().post(Event.NET_PRODUCT_LIST_EMPTY_SUCCESS);
            } else if ("1".equals(testingType)) {
                EventBus.getDefault().post(Event.NET_PRODUCT_LIST_YICHUAN_SUCCESS);
            } else if ("2".equals(testingType)) {
                EventBus.getDefault().post(Event.NET_PRODUCT_LIST_ZHONGLIU_SUCCESS);
            } else if ("3".equals(testingType)) {
                EventBus.getDefault().post(Event.NET_PRODUCT_LIST_JIANKANG_SUCCESS);
            } else {
                // Any type other than "1" to "3" with a non-empty page lands here, for instance
                // "4" or an unexpected "5".
                EventBus.getDefault().post(Event.NET_PRODUCT_LIST_KEJI_SUCCESS);
            }
        }, Event.NET_PRODUCT_LIST_FINISH);
    }

    /**
     * The last page this presenter received, handed over once: the empty-list event reaches every
     * product tab, and a tab must not append its own earlier page again.
     */
    public List<ProductModel> getProductListForResult() {
        List<ProductModel> result = productList;
        // Example: the first call after an answer returns the page; a second call returns null
        // until another getProductList answer arrives.
        productList = null;
        return result;
    }

    public void getProductDetail(String productId) {
        RequestParams params = new RequestParams();
        params.put("productId", productId);
        JsonCall.get(this, context, "/product/detail", params, body -> {
            productDetailModel = body.getObject("info", ProductDetailModel.class);
            EventBus.getDefault().post(Event.NET_PRODUCT_DETAIL_SUCCESS);
        });
    }

    public ProductDetailModel getProductDetailModel() {
        return productDetailModel;
    }

    /** How many products the user's cart holds for the testing type. */
    public void reqGetProductCount(String userId, String testingType) {
        JsonCall.get(this, context, "/cart/productCount", cartParams(userId, testingType, null), body -> {
            // The count is read from info.count; a missing count gives 0 through getIntValue.
            productCount = body.getJSONObject("info").getIntValue("count");
            EventBus.getDefault().post(Event.NET_PRODUCT_COUNT_SUCCESS);
        });
    }

    public int getProductCount() {
        return productCount;
    }

    public void reqPutAddProductCart(String userId, String testingType, String productId) {
        // JsonCall.put encodes the parameters into the URL, and the answer only posts the event,
        // so no field changes here.
        JsonCall.put(this, context, "/cart/item", cartParams(userId, testingType, productId), JsonCall.post(Event.NET_ADD_PRODUCT_CART_SUCCESS));
    }

    public void reqGetProductCartList(String userId, String testingType) {
        JsonCall.get(this, context, "/cart", cartParams(userId, testingType, null), body -> {
            shoppingCartModels = JsonCall.list(body, ShoppingCartModel.class);
            EventBus.getDefault().post(Event.NET_SHOPPING_CART_SUCCESS);
        });
    }

    public List<ShoppingCartModel> getShoppingCartModel() {
        return shoppingCartModels;
    }

    public void reqDeleteProductCart(String userId, String testingType, String productId) {
        JsonCall.delete(this, context, "/cart/item", cartParams(userId, testingType, productId), JsonCall.post(Event.NET_DELETE_PRODUCT_CART_SUCCESS));
    }

    /** Empties the user's cart of the testing type. */
    public void reqDeleteProductCartList(String userId, String testingType) {
        JsonCall.delete(this, context, "/cart", cartParams(userId, testingType, null), JsonCall.post(Event.NET_SHOPPING_CART_DELETE_SUCCESS));
    }

    /**
     * productId is left out when null, so the same helper builds both the whole-cart queries and
     * the single-item ones.
     */
    private static RequestParams cartParams(String userId, String testingType, String productId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("testingType", testingType);
        if (productId != null) {
            params.put("productId", productId);
        }
        return params;
    }
}
