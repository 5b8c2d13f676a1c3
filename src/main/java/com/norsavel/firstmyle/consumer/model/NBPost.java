package com.norsavel.firstmyle.consumer.model;

import com.norsavel.firstmyle_lib.model.InitiatorPost;

/**
 * A post in a neighbourhood's or user's post list: the short form of a post (InitiatorPost, which
 * the same list endpoint returns) plus its HTML content.
 */
public class NBPost extends InitiatorPost {
    String content;

    public String getContent() {
        return content;
    }
}
