package com.norsavel.firstmyle.consumer.model;

/**
 * A useful phone number of a neighbourhood (helpline, service), with its name.
 */
public class NBEssential {
    String name;
    String number;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
