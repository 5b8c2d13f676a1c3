package com.norsavel.firstmyle.consumer.model;

/**
 * One search hit: a business or a post.
 */
public class SearchResultItem {
    SearchBusiness business;
    SearchPost post;

    public SearchBusiness getBusiness() {
        return business;
    }

    public SearchPost getPost() {
        return post;
    }
}
