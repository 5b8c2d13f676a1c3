/*
 * Sorts Interest entries into four lists (businesses, interests, locations and groups); each
 * getter and setter passes the list itself rather than a copy.
 */
package com.norsavel.firstmyle_lib.model;

import java.util.ArrayList;

public class InterestTopic {
    /**
     * These three lists stay null until their setters run, so callers must check before iterating.
     */
    ArrayList<Interest> businesses, interests, locations;
    /**
     * Only groups starts as an empty list, though setGroups(null) can still make it null.
     */
    ArrayList<Interest> groups = new ArrayList<>();

    public ArrayList<Interest> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<Interest> groups) {
        this.groups = groups;
    }

    public ArrayList<Interest> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<Interest> locations) {
        this.locations = locations;
    }

    public ArrayList<Interest> getBusinesses() {
        return businesses;
    }

    public void setBusinesses(ArrayList<Interest> businesses) {
        this.businesses = businesses;
    }

    public ArrayList<Interest> getInterests() {
        return interests;
    }

    public void setInterests(ArrayList<Interest> interest_types) {
        this.interests = interest_types;
    }
}
