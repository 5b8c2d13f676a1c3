package com.norsavel.firstmyle_lib.chat.model;

import com.norsavel.firstmyle_lib.model.Publisher;

/**
 * One entry of a chat, with the publisher who wrote it.
 */
public class Reply {
    Publisher publisher;

    public Publisher getPublisher() {
        return publisher;
    }
}
