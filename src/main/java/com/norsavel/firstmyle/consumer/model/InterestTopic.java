/*
 * Carries interests split into general, business, people and location lists, plus home, office and
 * custom locations, a success flag, error text and a show_pull_up flag. It has getters only over
 * package-private fields, so values are set from within the package.
 */
package com.norsavel.firstmyle.consumer.model;

import com.norsavel.firstmyle_lib.model.Interest;

import java.util.ArrayList;

public class InterestTopic {

    Boolean success;
    String errors;
    ArrayList<Interest> interests;
    ArrayList<Interest> businesses;
    ArrayList<Interest> people;
    ArrayList<Interest> locations;
    FmLocation homeLocation;
    FmLocation officeLocation;
    FmLocation customLocation;
    Boolean show_pull_up;

    public ArrayList<Interest> getInterests() {
        return interests;
    }

    public ArrayList<Interest> getBusinesses() {
        return businesses;
    }

    public ArrayList<Interest> getPeople() {
        return people;
    }

    public ArrayList<Interest> getLocations() {
        return locations;
    }

    /**
     * Returns the boxed Boolean, which is null if success was never set; unboxing it in a
     * condition would then throw.
     */
    public Boolean isSuccess() {
        return success;
    }

    public String getErrors() {
        return errors;
    }

    public FmLocation getHomeLocation() {
        return homeLocation;
    }

    public FmLocation getOfficeLocation() {
        return officeLocation;
    }

    public FmLocation getCustomLocation() {
        return customLocation;
    }

    public Boolean getShow_pull_up() {
        return show_pull_up;
    }
}
