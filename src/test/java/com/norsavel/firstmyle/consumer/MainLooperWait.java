package com.norsavel.firstmyle.consumer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Bounded waits on Robolectric's paused main looper (10 s of real time at most). */
public final class MainLooperWait {
    private MainLooperWait() {
    }

    /** Runs what is due on the main looper, moving the fake clock 20 ms a step, until the condition holds. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return true;
    }
}
