package com.norsavel.firstmyle_lib.feed.model;

import com.linkedin.android.spyglass.mentions.Mentionable;
import com.norsavel.firstmyle_lib.model.Publisher;

import java.util.ArrayList;

/**
 * A comment on a post. When creating one, id holds the id of the post commented on.
 */
public class Reply {
    String id;
    String comment;
    ArrayList<Mentionable> mentionables;
    Publisher publisher;
    String time;

    public void setId(String id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setMentionables(ArrayList<Mentionable> mentionables) {
        this.mentionables = mentionables;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    public String getTime() {
        return time;
    }
}
