/*
 * Holds two addresses for one image, a thumbnail and a display one, each with a getter and a
 * setter.
 */
package com.norsavel.firstmyle_lib.feed.model;

/**
 * The thumbnail and display addresses of a post's image.
 */
public class ImageUrl {
    /**
     * Both start as null until they are set.
     */
    String thumb_url;
    String display_url;

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getDisplay_url() {
        return display_url;
    }

    public void setDisplay_url(String display_url) {
        this.display_url = display_url;
    }
}
