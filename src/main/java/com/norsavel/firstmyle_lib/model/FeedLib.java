package com.norsavel.firstmyle_lib.model;

/**
 * An entry of the feed lists that RouteService declares. Declares no fields or methods, since no
 * caller reads it.
 */
public class FeedLib {
}
