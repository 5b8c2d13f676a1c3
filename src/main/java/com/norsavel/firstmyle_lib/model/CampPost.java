package com.norsavel.firstmyle_lib.model;

import com.norsavel.firstmyle_lib.feed.model.Target;

import java.util.ArrayList;

/**
 * Body of a promotion a business publishes: its text, the action it offers and whom it targets.
 */
public class CampPost {
    String title;
    String content;
    String action;
    ArrayList<Target> targets;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTargets(ArrayList<Target> targets) {
        this.targets = targets;
    }
}
