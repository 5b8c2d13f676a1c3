package com.norsavel.firstmyle.consumer.model;

/**
 * The subject and text of an invitation message, as the server words it.
 */
public class InviteContent {
    String subject;
    String content;

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }
}
