package com.norsavel.firstmyle.consumer.model;

import com.norsavel.firstmyle_lib.model.Publisher;

/**
 * A post found by search: its title, picture, date and publisher.
 */
public class SearchPost {
    String id;
    String name;
    String image;
    String date;
    Publisher publisher;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public Publisher getPublisher() {
        return publisher;
    }
}
