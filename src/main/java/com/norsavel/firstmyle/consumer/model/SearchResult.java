/*
 * Groups search result items into business and conversation lists; both start empty, so the
 * getters return an empty list until a setter replaces it, and a setter passed null makes its
 * getter return null.
 */
package com.norsavel.firstmyle.consumer.model;

import java.util.ArrayList;

public class SearchResult {

    ArrayList<SearchResultItem> business = new ArrayList<>();

    ArrayList<SearchResultItem> conversation = new ArrayList<>();

    public ArrayList<SearchResultItem> getBusiness() {
        return business;
    }

    public void setBusiness(ArrayList<SearchResultItem> business) {
        this.business = business;
    }

    public ArrayList<SearchResultItem> getConversation() {
        return conversation;
    }

    public void setConversation(ArrayList<SearchResultItem> conversation) {
        this.conversation = conversation;
    }

}
