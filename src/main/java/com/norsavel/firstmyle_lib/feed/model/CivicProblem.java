/*
 * Holds a civic problem post's title, summary, detail, a single display picture address and image
 * addresses, all read through getters.
 */
package com.norsavel.firstmyle_lib.feed.model;

/**
 * A civic problem post.
 */
public class CivicProblem {
    String title;
    String summary;
    String detail;
    /**
     * A plain address string, kept apart from the thumbnail and display pair in image_urls.
     */
    String display_pic_url;
    ImageUrl image_urls;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getDetail() {
        return detail;
    }

    public String getDisplay_pic_url() {
        return display_pic_url;
    }

    public ImageUrl getImage_urls() {
        return image_urls;
    }
}
