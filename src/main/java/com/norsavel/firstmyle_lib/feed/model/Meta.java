/*
 * Carries one page count, total_pages, which stays 0 until it is set.
 */
package com.norsavel.firstmyle_lib.feed.model;

public class Meta {
    int total_pages;

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }
}
