/*
 * Holds a bill or invoice post: title, type, status, mode, call to action, amount, invoice number,
 * the issuing business, line items and images. A nested Business class carries the issuer's name
 * and email, and getBusiness returns it.
 */
package com.norsavel.firstmyle_lib.feed.model;

import com.norsavel.firstmyle_lib.model.Product;

import java.util.ArrayList;

/**
 * A bill or invoice post.
 */
public class Transact {
    String title;
    String type;
    String status;
    String mode;
    String call_to_action;
    /**
     * The amount is a string, so any sum or format check has to parse it first.
     */
    String bill_amount;
    String invoice_no;
    Business business;
    /**
     * It has no initializer and stays null until set, so callers should check it before iterating.
     */
    ArrayList<Product> items;
    ImageUrl image_urls;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getMode() {
        return mode;
    }

    public String getCall_to_action() {
        return call_to_action;
    }

    public String getBill_amount() {
        return bill_amount;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public Business getBusiness() {
        return business;
    }

    public ArrayList<Product> getItems() {
        return items;
    }

    public ImageUrl getImage_urls() {
        return image_urls;
    }

    /**
     * The business that issued the bill or invoice.
     */
    public static class Business {
        String name;
        String email;

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }
    }
}
