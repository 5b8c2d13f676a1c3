package com.norsavel.firstmyle_lib.feed.model;

/**
 * A promotion the platform suggests to a business.
 */
public class BizPlatformSuggestedPromotion {
    String title;
    String detail;
    ImageUrl image_urls;

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public ImageUrl getImage_urls() {
        return image_urls;
    }
}
