package cn.com.jalvetix.model;

import java.io.Serializable;

/** A product in the cart or on an order (copy for the order screens; catalogue owns it). */
public class ShoppingCartModel implements Serializable {
    private String productId;
    private String productName;
    private String description;
    private int price;
    private int testingType;
    private boolean checkBoxIsChecked;
    public int refundStatus;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public int getTestingType() { return testingType; }
    public void setTestingType(int testingType) { this.testingType = testingType; }
    public boolean isCheckBoxIsChecked() { return checkBoxIsChecked; }
    public void setCheckBoxIsChecked(boolean checked) { this.checkBoxIsChecked = checked; }
}
