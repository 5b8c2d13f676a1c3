package com.norsavel.firstmyle_lib.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Whom a business can reach: its groups, each with its members' names, and its customers.
 */
public class BusinessCustomers {
    HashMap<String, ArrayList<String>> groups_hash;
    ArrayList<String> customers;

    public HashMap<String, ArrayList<String>> getGroups_hash() {
        return groups_hash;
    }

    public ArrayList<String> getCustomers() {
        return customers;
    }
}
