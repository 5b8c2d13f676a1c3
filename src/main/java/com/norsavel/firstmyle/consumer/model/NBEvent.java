package com.norsavel.firstmyle.consumer.model;

import com.norsavel.firstmyle_lib.feed.model.Event;

/**
 * An event in a neighbourhood: the post's id, title and picture, and the event's date, time and
 * venue.
 */
public class NBEvent {
    String id;
    String title;
    String image;
    Event event;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public Event getEvent() {
        return event;
    }
}
