package com.norsavel.firstmyle_lib.model;

/**
 * The server's answer to sign-in, profile and feed action requests: whether it worked, and for a
 * profile the user's id and picture; for sign-in also the token and the user's details.
 */
public class AuthToken {
    boolean success;
    String image;
    String user_id;
    String auth_token;
    String name;
    String email;
    String phone_no;
    boolean new_user;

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

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public boolean getNew_user() {
        return new_user;
    }
}
