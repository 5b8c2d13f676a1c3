package com.norsavel.firstmyle_lib.model;

/**
 * The server's answer to sign-in, profile and feed action requests: whether it worked, and for a
 * profile the user's id and picture.
 */
public class AuthToken {
    boolean success;
    String image;
    String user_id;
    String auth_token;

    public boolean getSuccess() {
        return success;
    }

    public String getImage() {
        return image;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getAuth_token() {
        return auth_token;
    }
}
