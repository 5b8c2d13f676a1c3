/*
 * Has setters only, so a caller fills a bill field by field and nothing here reads it back. Each
 * field stays null until it is set.
 */
package com.norsavel.firstmyle_lib.model;

import java.util.ArrayList;

/**
 * Body of a bill or invoice a business sends to a customer.
 */
public class CreateBillPost {
    /**
     * Kept as text, like each Product's payable_amount. Nothing here checks that it is a number or
     * that it equals the items' sum.
     */
    String bill_amount;
    String invoice_no;
    String txn_type;
    String mode;
    String title;
    String status;
    String email;
    String name;
    String call_to_action;
    ArrayList<Product> items;

    public void setBill_amount(String bill_amount) {
        this.bill_amount = bill_amount;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public void setTxn_type(String txn_type) {
        this.txn_type = txn_type;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCall_to_action(String call_to_action) {
        this.call_to_action = call_to_action;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show in this bill.
     */
    public void setItems(ArrayList<Product> items) {
        this.items = items;
    }
}
