/*
 * Holds an event post's text, start date, time, venue, web link, image addresses and mentions,
 * exposed only through getters.
 */
package com.norsavel.firstmyle_lib.feed.model;

import com.norsavel.firstmyle_lib.model.Mention;

import java.util.ArrayList;

/**
 * An event post: its text, date, time, venue, link, images and mentions.
 */
public class Event {
    String title;
    String summary;
    String detail;
    /**
     * The date and time are separate strings and nothing here parses them, so their format is
     * whatever was stored.
     */
    String from_date;
    String venue;
    String time;
    String web_url;
    ImageUrl image_urls;
    /**
     * It has no initializer, so it stays null unless set from outside this class.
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

    public String getFrom_date() {
        return from_date;
    }

    public String getVenue() {
        return venue;
    }

    public String getTime() {
        return time;
    }

    public String getWeb_url() {
        return web_url;
    }

    public ImageUrl getImage_urls() {
        return image_urls;
    }

    public ArrayList<Mention> getContent_mentions() {
        return content_mentions;
    }
}
