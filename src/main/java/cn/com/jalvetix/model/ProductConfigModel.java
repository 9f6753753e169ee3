/*
 * Holds one product's price steps as a list; the order of the steps and how one is chosen are left
 * to the reader.
 */
package cn.com.jalvetix.model;

import java.util.List;

/** A product's family-sample price ladder (/order/getAmountRulesByProductIds). */
public class ProductConfigModel {
    public String productId;
    public List<ProductConfig> items;

    /** From count samples on, each costs amount cents. */
    public static class ProductConfig {
        public int count;
        public int amount;
    }
}
