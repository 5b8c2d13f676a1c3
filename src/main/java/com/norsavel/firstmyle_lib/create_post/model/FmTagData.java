package com.norsavel.firstmyle_lib.create_post.model;

/**
 * A plain copy of an FmTag, kept to pass the tags of a text between screens as JSON.
 */
public class FmTagData {
    String name;

    public FmTagData(FmTag tag) {
        this.name = tag.getName();
    }

    public String getName() {
        return name;
    }
}
