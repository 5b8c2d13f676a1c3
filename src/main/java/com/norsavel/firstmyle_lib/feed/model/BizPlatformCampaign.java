package com.norsavel.firstmyle_lib.feed.model;

/**
 * A campaign run by the platform for a business; start_date is read as "dd-Mon".
 */
public class BizPlatformCampaign {
    String title;
    String start_date;
    String detail;
    ImageUrl image_urls;

    public String getTitle() {
        return title;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getDetail() {
        return detail;
    }

    public ImageUrl getImage_urls() {
        return image_urls;
    }
}
