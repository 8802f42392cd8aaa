/*
 * Tests and the example call start before building the activity, then await after each action that
 * starts a load.
 */
package com.green.sml;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

// Starts the site's replacement from stubs/ once for the JVM and points sml.site at it,
// and lets the app's background loads finish on Robolectric's main looper.
final class Site {

    static void start() throws IOException {
        // A preset sml.site, from an earlier call or the command line, skips the launch, so one
        // site serves the whole JVM.
        if (System.getProperty("sml.site") != null) return;
        Process site = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ServerListSite.java", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(site::destroy));
        // Blocks until the site prints its first line, which is its base address.
        System.setProperty("sml.site", new BufferedReader(new InputStreamReader(site.getInputStream())).readLine());
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times, about 10 s in all, and returns quietly on timeout, leaving the
        // caller's assertion to fail.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
