package com.norsavel.firstmyle_lib.feed.model;

import com.norsavel.firstmyle_lib.model.Publisher;

/**
 * A review alert for a business: the review text, its rating and who wrote it.
 */
public class BizReview {
    String detail;
    String rating;
    Publisher publisher;

    public String getDetail() {
        return detail;
    }

    public String getRating() {
        return rating;
    }

    public Publisher getPublisher() {
        return publisher;
    }
}
