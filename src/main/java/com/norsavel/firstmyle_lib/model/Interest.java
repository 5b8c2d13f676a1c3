package com.norsavel.firstmyle_lib.model;

/**
 * Something a user can follow or post to: an interest, a business, a person, a place or a group,
 * told apart by type. selected marks it in a list; follow, when set, says whether to follow or
 * unfollow it when it is sent back (a picked item sent without it is to be followed).
 */
public class Interest {
    String id;
    String name;
    String type;
    String image;
    boolean selected;
    Boolean follow;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
