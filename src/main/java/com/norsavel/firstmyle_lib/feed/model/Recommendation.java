/*
 * Holds a recommendation post's title, summary, detail and image addresses, along with two mention
 * fields, all read through getters.
 */
package com.norsavel.firstmyle_lib.feed.model;

import com.norsavel.firstmyle_lib.model.Mention;

import java.util.ArrayList;

/**
 * A recommendation post: the recommended entity in mentions, plus the mentions in its text.
 */
public class Recommendation {
    String title;
    String summary;
    String detail;
    ImageUrl image_urls;
    /**
     * Despite the plural name this is a single Mention, unlike content_mentions, which is a list.
     */
    Mention mentions;
    /**
     * It has no initializer, so it stays null until set.
     */
    ArrayList<Mention> content_mentions;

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

    public Mention getMentions() {
        return mentions;
    }

    public ArrayList<Mention> getContent_mentions() {
        return content_mentions;
    }
}
