package com.qualator.photocollage.activity.store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.qualator.photocollage.activity.store.net.ApiStoreClient;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Starts the stand-in server of stubs/ and waits for the app's network and background work. */
public final class ServerTestSupport {
    private ServerTestSupport() {
    }

    public static StubServer startServer() throws Exception {
        return StubServer.start(ApiStoreClient.PORT);
    }

    /** Runs the main looper (and the frames it schedules) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lays a view tree out at a phone's size, so lists bind their rows. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
