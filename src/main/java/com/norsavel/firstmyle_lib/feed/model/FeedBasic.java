/*
 * Declares an empty model class with no fields or methods.
 */
package com.norsavel.firstmyle_lib.feed.model;

public class FeedBasic {
}
