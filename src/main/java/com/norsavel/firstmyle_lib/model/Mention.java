package com.norsavel.firstmyle_lib.model;

/**
 * An entity (such as a business) mentioned in a post, with the text and description shown for it.
 */
public class Mention {
    String id;
    String name;
    String entity_text;
    String entity_description;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEntity_text() {
        return entity_text;
    }

    public String getEntity_description() {
        return entity_description;
    }
}
