/*
 * Holds a promotion post's title, summary, detail and image addresses, plus an action and the
 * message shown with its call to action, all read through getters.
 */
package com.norsavel.firstmyle_lib.feed.model;

/**
 * A promotion post with its call to action.
 */
public class Promotion {
    String title;
    String summary;
    String detail;
    ImageUrl image_urls;
    String action;
    String cal_to_action_msg;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getDetail() {
        return detail;
    }

    public ImageUrl getImage_urls() {
        return image_urls;
    }

    public String getAction() {
        return action;
    }

    public String getCal_to_action_msg() {
        return cal_to_action_msg;
    }
}
