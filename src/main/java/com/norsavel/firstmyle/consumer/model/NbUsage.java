package com.norsavel.firstmyle.consumer.model;

/**
 * How a business is used in the user's neighbourhood. Declares no fields or methods, since no
 * caller reads it.
 */
public class NbUsage {
}
