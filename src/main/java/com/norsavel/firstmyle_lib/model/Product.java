package com.norsavel.firstmyle_lib.model;

/**
 * One line of a bill: the product's name, its kind and the amount to pay for it.
 */
public class Product {
    String type;
    String payable_amount;
    String product_name;

    public void setType(String type) {
        this.type = type;
    }

    public String getPayable_amount() {
        return payable_amount;
    }

    public void setPayable_amount(String payable_amount) {
        this.payable_amount = payable_amount;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
}
