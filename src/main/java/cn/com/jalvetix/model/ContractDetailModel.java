/*
 * Plain public fields hold a confirmed contract's display data; nothing is computed or checked, so
 * any field may be null if the source left it out.
 */
package cn.com.jalvetix.model;

import java.util.List;

/**
 * A confirmed contract as the detail screen shows it: parties by name, its products to order.
 */
public class ContractDetailModel {

    public String name;
    public String code;
    /** SETTLEMENT_METHOD dictionary value (numeric text). */
    public String settlementMethod;
    public String partyA;
    public String partyB;
    public String effectiveStart;
    public String effectiveEnd;
    /** Number of the contract's original document. */
    public String original;
    /**
     * Reuses the cart product type, so prices here are cents and the testing type is parsed from
     * text when set.
     */
    public List<ShoppingCartModel> productList;
}
