package com.norsavel.firstmyle_lib.feed.model;

/**
 * A business campaign card.
 */
public class BizCampaign {
    ImageUrl image_urls;

    public ImageUrl getImage_urls() {
        return image_urls;
    }
}
