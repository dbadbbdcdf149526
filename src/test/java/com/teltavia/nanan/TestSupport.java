package com.teltavia.nanan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server and waits for the app's xUtils and image callbacks, which arrive on the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The stand-in server, running (once per JVM) and back at its seed state. */
    public static void startServer() {
        StubServer.start();
        StubServer.reset();
    }

    /** Runs the main looper until cond holds; fails after about 15 s. Counts rounds: Robolectric fakes the clock. */
    public static void waitUntil(BooleanSupplier cond) {
        for (int round = 0; round < 750; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            sleep();
        }
        throw new AssertionError("the screen did not reach the expected state within 15 s");
    }

    /** Runs the main looper until it has stayed idle for about 300 ms (at most about 15 s). */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int round = 0, quiet = 0; round < 750 && quiet < 15; round++) {
            if (looper.isIdle()) {
                quiet++;
            } else {
                quiet = 0;
                looper.idle();
            }
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
