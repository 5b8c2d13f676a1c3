/*
 * Plain data holder that pairs a post id with a description the user gave; both fields are
 * package-visible and stay null until set.
 */
package com.norsavel.firstmyle_lib.model;

public class BizArticle {
    String callingPostId;
    String userGivenDescription;

    public String getUserGivenDescription() {
        return userGivenDescription;
    }

    public void setUserGivenDescription(String userGivenDescription) {
        this.userGivenDescription = userGivenDescription;
    }

    public String getCallingPostId() {
        return callingPostId;
    }

    public void setCallingPostId(String callingPostId) {
        this.callingPostId = callingPostId;
    }
}
