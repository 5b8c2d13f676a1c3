/*
 * Holds one recommended entity: a title and type, the entity's id, text, description, image and
 * location, and a business category, a rating and a followed value. All of it is read through
 * getters.
 */
package com.norsavel.firstmyle_lib.feed.model;

/**
 * A poke: a business, consumer, location or interest category recommended to the user.
 */
public class Poke {
    String title;
    String type;
    String name;
    String entity_id;
    String entity_text;
    String entity_description;
    String entity_image;
    String location;
    String business_category;
    /**
     * This is a boxed Float, so it can be null, and unboxing a null into a float throws
     * NullPointerException.
     */
    Float business_rating;
    /**
     * This is an int, not a boolean, and it reads 0 until set.
     */
    int followed;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getEntity_id() {
        return entity_id;
    }

    public String getEntity_text() {
        return entity_text;
    }

    public String getEntity_description() {
        return entity_description;
    }

    public String getEntity_image() {
        return entity_image;
    }

    public String getLocation() {
        return location;
    }

    public String getBusiness_category() {
        return business_category;
    }

    public Float getBusiness_rating() {
        return business_rating;
    }

    public int getFollowed() {
        return followed;
    }
}
