package com.evledor.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URI;
import java.util.function.BooleanSupplier;

import site.NewsSite;

/** The stand-in site at the address the app reads (set in pom.xml), started once for all tests. */
final class TestSite {
    private static NewsSite site;

    static synchronized NewsSite get() throws Exception {
        if (site == null) site = new NewsSite(URI.create(MemberClient.SITE).getPort());
        return site;
    }

    /** Runs the paused main looper until done holds, as background calls post their results there. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
