/*
 * Describes one shared item: the publisher who shared it, the shared entity's type, id and name, a
 * share key, and a second Publisher held as entity_name_image. The accessors only read and write
 * these fields.
 */
package com.norsavel.firstmyle.consumer.model;

import com.norsavel.firstmyle_lib.model.Publisher;

public class SharedContent {
    Publisher publisher;
    String entity_type;
    String entity_id;
    String share_key;
    String entity_name;
    /**
     * entity_name_image is typed as Publisher, not as a string like entity_name.
     */
    Publisher entity_name_image;

    public Publisher getPublisher() {
        return publisher;
    }

    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    /**
     * getType and setType read and write entity_type.
     */
    public String getType() {
        return entity_type;
    }

    public void setType(String type) {
        this.entity_type = type;
    }

    /**
     * getId and setId read and write entity_id.
     */
    public String getId() {
        return entity_id;
    }

    public void setId(String id) {
        this.entity_id = id;
    }

    public String getShare_key() {
        return share_key;
    }

    public void setShare_key(String share_key) {
        this.share_key = share_key;
    }

    public String getEntity_name() {
        return entity_name;
    }

    public void setEntity_name(String entity_name) {
        this.entity_name = entity_name;
    }

    public Publisher getEntity_name_image() {
        return entity_name_image;
    }

    public void setEntity_name_image(Publisher entity_name_image) {
        this.entity_name_image = entity_name_image;
    }
}
