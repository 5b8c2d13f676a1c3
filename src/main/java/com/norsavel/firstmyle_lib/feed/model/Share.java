/*
 * Holds a share: the sharer, a description, the id of the calling post, and the shared FeedPost
 * itself.
 */
package com.norsavel.firstmyle_lib.feed.model;

import com.norsavel.firstmyle_lib.model.Publisher;

public class Share {
    String description;
    String calling_post_id;
    /**
     * Stays null until setPost is called; because a FeedPost can hold a Share in turn, posts can
     * nest one inside another.
     */
    FeedPost post = null;
    Publisher sharer;

    public FeedPost getPost() {
        return post;
    }

    public void setPost(FeedPost post) {
        this.post = post;
    }

    public Publisher getSharer() {
        return sharer;
    }

    public void setSharer(Publisher sharer) {
        this.sharer = sharer;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCalling_post_id() {
        return calling_post_id;
    }

    public void setCalling_post_id(String calling_post_id) {
        this.calling_post_id = calling_post_id;
    }
}
