package com.norsavel.firstmyle.consumer.model;

/**
 * One invited contact as sent to the server: name and phone number.
 */
public class InviteContactHash {
    String name;
    String number;

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
