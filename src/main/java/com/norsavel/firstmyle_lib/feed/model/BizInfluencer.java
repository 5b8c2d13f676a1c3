/*
 * Holds a business influencer card's summary, detail and image addresses, exposed only through
 * getters with no setters.
 */
package com.norsavel.firstmyle_lib.feed.model;

/**
 * A business influencer card.
 */
public class BizInfluencer {
    String summary;
    String detail;
    ImageUrl image_urls;

    public String getSummary() {
        return summary;
    }

    public String getDetail() {
        return detail;
    }

    public ImageUrl getImage_urls() {
        return image_urls;
    }
}
