package com.norsavel.firstmyle_lib.feed.model;

/**
 * A business announcement, shown through the Say views.
 */
public class BizAnnouncement {
    String title;
    String content;
    ImageUrl image_urls;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public ImageUrl getImage_urls() {
        return image_urls;
    }
}
