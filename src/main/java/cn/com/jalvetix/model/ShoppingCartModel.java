/*
 * Bean of one product in the cart and in contract or order product lists; all fields are private
 * behind accessors except refundStatus. The testing type accessors are asymmetric: the setter
 * takes text and parses it, while the getter returns the int.
 */
package cn.com.jalvetix.model;

import java.io.Serializable;

/**
 * One product in the cart (also a product of a contract or of an order's product list). The
 * testing type is read as a number and set from text, as the screens use it.
 */
public class ShoppingCartModel implements Serializable {

    private String productId;
    private String productName;
    private String description;
    private int price;
    /**
     * Selection state; being a field of a Serializable class, it travels with the product.
     */
    private boolean checkBoxIsChecked;
    private int testingType;
    /** 0 none, 1 staff review, 2 finance review, 3 refunded. */
    public int refundStatus;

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

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isCheckBoxIsChecked() {
        return checkBoxIsChecked;
    }

    public void setCheckBoxIsChecked(boolean checkBoxIsChecked) {
        this.checkBoxIsChecked = checkBoxIsChecked;
    }

    public int getTestingType() {
        return testingType;
    }

    public void setTestingType(String testingType) {
        // Null or empty text gives 0; any other text must be a whole number, so "2" gives 2, while
        // "2a" or " 2" makes Integer.parseInt throw NumberFormatException.
        this.testingType = testingType == null || testingType.isEmpty() ? 0 : Integer.parseInt(testingType);
    }

    @Override
    public String toString() {
        // Returns the name alone, so anything that prints this object shows just the product name,
        // and it returns null when no name is set.
        return productName;
    }
}
