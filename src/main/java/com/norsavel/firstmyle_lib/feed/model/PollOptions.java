/*
 * Describes one poll choice: its text, two int values that start at 0, and the ids of those who
 * picked it.
 */
package com.norsavel.firstmyle_lib.feed.model;

import java.util.ArrayList;

public class PollOptions {
    String option;
    /**
     * Plain ints set only through their setters; nothing here derives them from answered_by.
     */
    int option_choosed=0;
    int correctness=0;
    /**
     * Initialised empty so that a newly built option can be read without a null check.
     */
    ArrayList<String > answered_by=new ArrayList<String >();

    public ArrayList<String> getAnswered_by() {
        return answered_by;
    }

    public void setAnswered_by(ArrayList<String> answered_by) {
        this.answered_by = answered_by;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public int getOption_choosed() {
        return option_choosed;
    }

    public void setOption_choosed(int option_choosed) {
        this.option_choosed = option_choosed;
    }

    public int getCorrectness() {
        return correctness;
    }

    public void setCorrectness(int correctness) {
        this.correctness = correctness;
    }
}
