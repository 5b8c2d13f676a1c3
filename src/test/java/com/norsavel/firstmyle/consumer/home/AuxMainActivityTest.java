package com.norsavel.firstmyle.consumer.home;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Closing the app from Home: the trampoline that Home starts in a cleared task closes at once. */
@RunWith(RobolectricTestRunner.class)
public class AuxMainActivityTest {

    @Test
    public void closesAtOnce() {
        assertTrue(Robolectric.buildActivity(AuxMainActivity.class).setup().get().isFinishing());
    }
}
