package com.norsavel.firstmyle_lib.model;

/**
 * An announcement a business writes to its groups and customers.
 */
public class BizAnnounce {
    String title;
    String content;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
