/*
 * Holds one product's id, name, amount and currency as strings; each field starts null and changes
 * only through its setter.
 */
package com.allemex.cygg.bean;

public class ProductInfo {
    private String productId;
    private String productName;
    /**
     * The amount is kept as text, so no number format, scale or rounding is applied to it here.
     */
    private String amount;
    private String currency;

    public ProductInfo() {

    }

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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
