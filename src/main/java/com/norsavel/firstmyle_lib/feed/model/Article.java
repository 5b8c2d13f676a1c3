/*
 * Holds an article post's title, summary, detail, image addresses, mentions, business ids, type,
 * and view and comment counts. Each field has a getter and none has a setter, so values come only
 * from code in this package or from reflection.
 */
package com.norsavel.firstmyle_lib.feed.model;

import com.norsavel.firstmyle_lib.model.Mention;

import java.util.ArrayList;

/**
 * An article post: its text, images, mentions and the counts shown on the card.
 */
public class Article {
    String title;
    String summary;
    String detail;
    ImageUrl image_urls;
    ArrayList<Mention> content_mentions;
    ArrayList<String> businessIds;
    String type;
    /**
     * Both counts are strings, so a caller that needs a number must parse them and handle null or
     * non-numeric text.
     */
    String view_count;
    String comment_count;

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

    public ArrayList<String> getBusinessIds() {
        return businessIds;
    }

    public String getType() {
        return type;
    }

    public String getView_count() {
        return view_count;
    }

    public String getComment_count() {
        return comment_count;
    }
}
