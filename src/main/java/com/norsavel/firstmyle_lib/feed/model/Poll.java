/*
 * Models a poll with a title, poll-type and survey-type strings, its list of options, and the ids
 * of those who answered.
 */
package com.norsavel.firstmyle_lib.feed.model;

import java.util.ArrayList;

public class Poll {
    String title ;
    String poll_type ;
    /**
     * Starts null, unlike answered_by, so callers must check it or set it before iterating.
     */
    ArrayList<PollOptions> options ;
    /**
     * Starts as an empty list, so reads before any set return an empty list rather than null;
     * setAnswered_by can still replace it with null.
     */
    ArrayList<String > answered_by=new ArrayList<String >();
    String survey_type ;

    public String getSurvey_type() {
        return survey_type;
    }

    public void setSurvey_type(String survey_type) {
        this.survey_type = survey_type;
    }

    public String getPoll_type() {
        return poll_type;
    }

    public void setPoll_type(String poll_type) {
        this.poll_type = poll_type;
    }

    public ArrayList<String> getAnswered_by() {
        return answered_by;
    }

    public void setAnswered_by(ArrayList<String> answered_by) {
        this.answered_by = answered_by;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<PollOptions> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<PollOptions> options) {
        this.options = options;
    }
}
