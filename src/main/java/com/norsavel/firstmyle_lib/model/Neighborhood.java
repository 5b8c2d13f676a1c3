/*
 * Holds a neighborhood name, which is null until setName is called.
 */
package com.norsavel.firstmyle_lib.model;

public class Neighborhood {
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
