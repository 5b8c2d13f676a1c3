/*
 * Holds a say post's title, summary, detail, image addresses, mentions, and a web link with its
 * content. Title, summary, image addresses and mentions have setters, so a caller can build or
 * edit a post through them. Detail, web_url and web_content have getters only.
 */
package com.norsavel.firstmyle_lib.feed.model;

import com.norsavel.firstmyle_lib.model.Mention;

import java.util.ArrayList;

/**
 * A say post.
 */
public class Say {
    String title;
    String summary;
    String detail;
    ImageUrl image_urls;
    ArrayList<Mention> content_mentions;
    /**
     * This has no setter, so a link cannot be changed through this class once it is stored.
     */
    String web_url;
    String web_content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDetail() {
        return detail;
    }

    public ImageUrl getImage_urls() {
        return image_urls;
    }

    public void setImage_urls(ImageUrl image_urls) {
        this.image_urls = image_urls;
    }

    public ArrayList<Mention> getContent_mentions() {
        return content_mentions;
    }

    public void setContent_mentions(ArrayList<Mention> content_mentions) {
        this.content_mentions = content_mentions;
    }

    public String getWeb_url() {
        return web_url;
    }

    public String getWeb_content() {
        return web_content;
    }
}
