package com.norsavel.firstmyle_lib.create_post.model;

/**
 * A plain copy of an FmMention, kept to pass the mentions of a text between screens as JSON.
 */
public class FmMentionData {
    String id;
    String name;
    String type;

    public FmMentionData(FmMention mention) {
        this.id = mention.getId();
        this.name = mention.getName();
        this.type = mention.getType();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
