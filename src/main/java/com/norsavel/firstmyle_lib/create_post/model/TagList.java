package com.norsavel.firstmyle_lib.create_post.model;

import java.util.ArrayList;

/**
 * The tags of a text, sent between screens as JSON.
 */
public class TagList {
    ArrayList<FmTagData> fmTagDatas;

    public TagList(ArrayList<FmTagData> fmTagDatas) {
        this.fmTagDatas = fmTagDatas;
    }

    public ArrayList<FmTagData> getFmTagDatas() {
        return fmTagDatas;
    }
}
