package com.norsavel.firstmyle_lib.feed.model;

import com.norsavel.firstmyle_lib.model.Publisher;

/**
 * A notification post: its text and the publishers named in it as subject and predicate.
 */
public class Notification {
    String description;
    Publisher subject;
    Publisher predicate;

    public String getDescription() {
        return description;
    }

    public Publisher getSubject() {
        return subject;
    }

    public Publisher getPredicate() {
        return predicate;
    }
}
