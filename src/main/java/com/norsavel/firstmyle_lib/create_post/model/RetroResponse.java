package com.norsavel.firstmyle_lib.create_post.model;

/**
 * The server's answer to a request that only reports whether it worked, with an error message
 * when it did not.
 */
public class RetroResponse {
    boolean success;
    String error;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }
}
