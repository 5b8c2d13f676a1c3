/*
 * Empty AppCompatActivity subclass with no members of its own.
 */
package com.norsavel.firstmyle.consumer.home;

import android.support.v7.app.AppCompatActivity;

public class CreateFeed extends AppCompatActivity {
}
