package com.norsavel.firstmyle_lib.model;

/**
 * A short form of a post (or event) for lists: title, picture, date ("yyyy-MM-dd ..."), and the
 * like and comment counts as strings.
 */
public class InitiatorPost {
    String id;
    String title;
    String description;
    String image;
    String date;
    String likes;
    String comments;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getLikes() {
        return likes;
    }

    public String getComments() {
        return comments;
    }
}
