package com.norsavel.firstmyle_lib.create_post.model;

/**
 * The first and last day of an event, as typed in the create-post form.
 */
public class mDate {
    String from_date;
    String to_date;

    public mDate(String from_date, String to_date) {
        this.from_date = from_date;
        this.to_date = to_date;
    }
}
