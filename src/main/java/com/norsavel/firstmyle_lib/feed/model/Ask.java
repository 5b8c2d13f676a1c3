/*
 * Holds a question post's title, summary, detail, image addresses and mentions, read through
 * getters. Nothing in this class sets them.
 */
package com.norsavel.firstmyle_lib.feed.model;

import com.norsavel.firstmyle_lib.model.Mention;

import java.util.ArrayList;

/**
 * A question post.
 */
public class Ask {
    String title;
    String summary;
    String detail;
    ImageUrl image_urls;
    /**
     * It has no initializer, so it is null until something outside this class sets it.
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

    public ArrayList<Mention> getContent_mentions() {
        return content_mentions;
    }
}
