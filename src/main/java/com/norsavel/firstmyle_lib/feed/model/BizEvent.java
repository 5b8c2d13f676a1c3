/*
 * Holds a business event card's venue, detail text and image addresses, exposed only through
 * getters with no setters.
 */
package com.norsavel.firstmyle_lib.feed.model;

/**
 * A business event card.
 */
public class BizEvent {
    String venue;
    String detail;
    ImageUrl image_urls;

    public String getVenue() {
        return venue;
    }

    public String getDetail() {
        return detail;
    }

    public ImageUrl getImage_urls() {
        return image_urls;
    }
}
