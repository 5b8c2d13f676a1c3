/*
 * Pairs a neighborhood location with an office location; the field named location is reached
 * through getNeighborhood and setNeighborhood, and both start null.
 */
package com.norsavel.firstmyle.consumer.model;

public class NBWork {

    private FmLocation location;
    private FmLocation office;

    public FmLocation getNeighborhood() {
        return location;
    }

    public void setNeighborhood(FmLocation neighborhood) {
        this.location = neighborhood;
    }

    public FmLocation getOffice() {
        return office;
    }

    public void setOffice(FmLocation office) {
        this.office = office;
    }
}
