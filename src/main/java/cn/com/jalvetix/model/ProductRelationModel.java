package cn.com.jalvetix.model;

/** Answer of /product/product_relation; no screen reads its content. */
public class ProductRelationModel {
}
