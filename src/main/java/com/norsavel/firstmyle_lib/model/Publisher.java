/*
 * Holds a publisher's profile. Every field has a getter, but only the ids, name, image, type and
 * is_followed have setters. Counts sit beside the lists they describe with nothing tying them;
 * e.g. followers_count need not equal followers.size().
 */
package com.norsavel.firstmyle_lib.model;

import java.util.ArrayList;

/**
 * A user or business as shown with posts, likes and profiles.
 */
public class Publisher {
    String id;
    /**
     * Kept apart from id with nothing here linking the two, so a caller has to pick the one its
     * request uses.
     */
    String publisher_id;
    String name;
    String image;
    /**
     * PostView checks this for "Location" to open a neighbourhood instead of the publisher.
     * publisher_type is a separate field.
     */
    String type;
    String publisher_type;
    String description;
    String banner;
    String location;
    boolean is_followed;
    ArrayList<Publisher> followers;
    int followers_count;
    ArrayList<InitiatorPost> posts;
    ArrayList<InitiatorPost> events;
    /**
     * Unlike the other counts this is an Integer and may be null, so unboxing getPosts_count()
     * into an int throws a NullPointerException when it is unset.
     */
    Integer posts_count;
    int articles;
    int events_count;
    /**
     * Three separate neighbourhoods, each of which may be null.
     */
    Neighborhood stay_nb;
    Neighborhood work_nb;
    Neighborhood other_nb;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPublisher_id() {
        return publisher_id;
    }

    public void setPublisher_id(String publisher_id) {
        this.publisher_id = publisher_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPublisher_type() {
        return publisher_type;
    }

    public String getDescription() {
        return description;
    }

    public String getBanner() {
        return banner;
    }

    public String getLocation() {
        return location;
    }

    public boolean is_followed() {
        return is_followed;
    }

    /**
     * Lets a caller change the follow state in place.
     */
    public void setIs_followed(boolean is_followed) {
        this.is_followed = is_followed;
    }

    public ArrayList<Publisher> getFollowers() {
        return followers;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public ArrayList<InitiatorPost> getPosts() {
        return posts;
    }

    public ArrayList<InitiatorPost> getEvents() {
        return events;
    }

    public Integer getPosts_count() {
        return posts_count;
    }

    public int getArticles() {
        return articles;
    }

    public int getEvents_count() {
        return events_count;
    }

    public Neighborhood getStay_nb() {
        return stay_nb;
    }

    public Neighborhood getWork_nb() {
        return work_nb;
    }

    public Neighborhood getOther_nb() {
        return other_nb;
    }
}
