/*
 * Pairs two locations for a stay: the field named location is read and written through
 * getNeighborhood and setNeighborhood, apartment through its own accessors, and both start null.
 */
package com.norsavel.firstmyle.consumer.model;

public class NBStay {
    private FmLocation location;
    private FmLocation apartment;

    public FmLocation getNeighborhood() {
        return location;
    }

    public void setNeighborhood(FmLocation neighborhood) {
        this.location = neighborhood;
    }

    public FmLocation getApartment() {
        return apartment;
    }

    public void setApartment(FmLocation apartment) {
        this.apartment = apartment;
    }
}
