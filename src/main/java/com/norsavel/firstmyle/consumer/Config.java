package com.norsavel.firstmyle.consumer;

import org.json.JSONObject;

/**
 * App-wide settings shared by the screens.
 */
public class Config {

    /**
     * Properties sent with tracked Mixpanel events.
     */
    public static JSONObject props = new JSONObject();
}
