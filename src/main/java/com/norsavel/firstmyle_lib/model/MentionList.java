/*
 * Carries a list of mention data objects, given at construction and replaceable later through the
 * setter.
 */
package com.norsavel.firstmyle_lib.model;

import com.norsavel.firstmyle_lib.create_post.model.FmMentionData;

import java.util.ArrayList;

public class MentionList {
    ArrayList<FmMentionData> fmMentionDatas;

    /**
     * Keeps the passed list itself, so later changes by the caller show through the getter.
     */
    public MentionList(ArrayList<FmMentionData> fmMentionDatas) {
        this.fmMentionDatas = fmMentionDatas;
    }

    public ArrayList<FmMentionData> getFmMentionDatas() {
        return fmMentionDatas;
    }

    public void setFmMentionDatas(ArrayList<FmMentionData> fmMentionDatas) {
        this.fmMentionDatas = fmMentionDatas;
    }
}
