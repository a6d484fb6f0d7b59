/*
 * Lets tests wait for replies that HttpRequester posts to the main looper. Under Robolectric those
 * posted tasks run only when a test idles the looper.
 */
package com.s;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper, where replies are posted, until done holds or 5 s pass. */
final class Await {
    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs every task posted so far, including callbacks handed over from request threads.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives the request thread time to finish. On timeout the method
            // returns without failing, so the caller's assertion reports the problem.
            Thread.sleep(10);
        }
    }
}
