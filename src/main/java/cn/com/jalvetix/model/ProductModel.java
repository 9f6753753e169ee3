/*
 * Bean for one product row with private fields behind getters and setters; being Serializable, a
 * list of them can be put in a Bundle.
 */
package cn.com.jalvetix.model;

import java.io.Serializable;

/**
 * One product of a product list (detection tabs, knowledge products). Serializable because the
 * related products of a knowledge entry travel in a Bundle.
 */
public class ProductModel implements Serializable {

    private String productId;
    private String productName;
    private String description;
    private int price;
    /**
     * Testing type stays text here, unlike the cart model, which parses it to an int.
     */
    private String testingType;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Price in cents. */
    public int getPrice() {
        return price;
    }

    /**
     * No range check: a zero or negative price is stored as given.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    /** "1" clinical genetics, "2" clinical oncology, "3" health screening, "4" research service. */
    public String getTestingType() {
        return testingType;
    }

    /**
     * Stored as given, with no check against the four listed codes.
     */
    public void setTestingType(String testingType) {
        this.testingType = testingType;
    }
}
