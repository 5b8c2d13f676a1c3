/*
 * Holds one audience a promotion can target, made of an id, name, type, reach and flag. A caller
 * can set each of them.
 */
package com.norsavel.firstmyle_lib.feed.model;

/**
 * An audience a business promotion can target (an interest category, location or apartment).
 */
public class Target {
    /**
     * It has a setter but no getter, so code outside this package can write it but cannot read it
     * back.
     */
    String id;
    String name;
    String type;
    String reach;
    String flag;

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

    public String getReach() {
        return reach;
    }

    public void setReach(String reach) {
        this.reach = reach;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
