/*
 * Declares an empty model type with no fields or methods of its own.
 */
package com.norsavel.firstmyle.consumer.model;

public class Apartment{

}
