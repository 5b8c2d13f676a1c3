/*
 * A contact-picker row: name and number can be set, and selected holds the tick state, false until
 * setSelected is called.
 */
package com.norsavel.firstmyle.consumer.model;

/**
 * A phone contact listed for inviting, and whether it is ticked.
 */
public class InviteContact {
    String name;
    String number;
    boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
