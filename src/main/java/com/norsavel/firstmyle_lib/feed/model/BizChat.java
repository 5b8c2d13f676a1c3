/*
 * Holds a business chat card's detail text and image addresses, read through two getters.
 */
package com.norsavel.firstmyle_lib.feed.model;

/**
 * A business chat card.
 */
public class BizChat {
    String detail;
    ImageUrl image_urls;

    public String getDetail() {
        return detail;
    }

    public ImageUrl getImage_urls() {
        return image_urls;
    }
}
