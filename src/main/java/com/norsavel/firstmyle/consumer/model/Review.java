package com.norsavel.firstmyle.consumer.model;

/**
 * A review of a business. Declares no fields or methods, since no caller reads one.
 */
public class Review {
}
