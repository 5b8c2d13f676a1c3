package com.norsavel.firstmyle_lib.model;

import java.util.ArrayList;

/**
 * Body of a poll answer: the poll's post id and one flag per option (1 chosen, 0 not).
 */
public class UpdatePoll {
    ArrayList<Integer> dataFlags;
    String postId;

    public void setDataFlags(ArrayList<Integer> dataFlags) {
        this.dataFlags = dataFlags;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
