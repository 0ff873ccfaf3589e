package com.sollera.aiotlib.common.entity;

/**
 * Brand and product of an AP pattern entry; key is what the pattern's first group captures.
 */
public class DiscoverDeviceDetail {
    private String key;
    private String brand;
    private String product;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
