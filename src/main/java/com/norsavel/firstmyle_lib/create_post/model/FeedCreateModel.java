/*
 * Holds the fields of a new post as the form sets them, one setter per field; fields left unset
 * stay null. The only getter is for web_url.
 */
package com.norsavel.firstmyle_lib.create_post.model;

import com.linkedin.android.spyglass.mentions.Mentionable;

import java.util.ArrayList;

/**
 * Body of a create-feed request: what a post form fills in before the post is sent.
 */
public class FeedCreateModel {
    String title;
    String content;
    /**
     * Read back by SayFragment so that it can cut this same string out of the content.
     */
    String web_url;
    String image;
    String type;
    String time;
    String venue;
    Mentionable bizMention;
    ArrayList<String> tags;
    mDate date;
    String place_id;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the value set by setWeb_url, or null when none was set.
     */
    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public void setBizMention(Mentionable bizMention) {
        this.bizMention = bizMention;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setDate(mDate date) {
        this.date = date;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }
}
