/*
 * Plain bean for one store product: id, type, title, description, display price, price in micros,
 * currency code and free-trial period, all held as strings. Everything is set field by field;
 * nothing is checked or converted.
 */
package com.ixtano.hc.m;

/**
 * A store product as handed to the game by querySkuListDetails; amounts in micros.
 */
public class OSkuDetails {

    private String productId;
    private String productType;
    private String title;
    private String description;
    private String price;
    /**
     * Kept as a string in millionths of the currency unit: a price of 1.99 reads "1990000", so it
     * is parsed to a number before any arithmetic.
     */
    private String price_amount_micros;
    private String price_currency_code;
    private String freePeriod;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_amount_micros() {
        return price_amount_micros;
    }

    public void setPrice_amount_micros(String price_amount_micros) {
        this.price_amount_micros = price_amount_micros;
    }

    public String getPrice_currency_code() {
        return price_currency_code;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }

    /**
     * Billing period of a subscription's free phase, null when there is none.
     */
    public String getFreePeriod() {
        return freePeriod;
    }

    public void setFreePeriod(String freePeriod) {
        this.freePeriod = freePeriod;
    }
}
