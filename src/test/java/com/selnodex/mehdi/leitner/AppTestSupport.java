package com.selnodex.mehdi.leitner;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What tests and the start command share: one backend stand-in for the whole run, which the app
 * finds through the apiBaseUrl and siteUrl system properties, and ways to wait for its replies.
 */
public final class AppTestSupport {
    public static final String PACKAGE = "com.mehdi.selnodex.leitner.NoNonsenseEnglish";
    private static BackendServer server;

    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = new BackendServer(PACKAGE, new File("src/main/assets/db/ELingoPlusRealm3.realm")).start();
                server.site = new File("stubs/backend/site");
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("apiBaseUrl", server.apiBaseUrl());
            System.setProperty("siteUrl", server.siteUrl());
            // The app of the first test may have started before the server: point it there too.
            G.apiBaseUrl = server.apiBaseUrl();
            G.siteUrl = server.siteUrl();
        }
        return server;
    }

    /** Runs the main looper until the condition holds, while replies arrive from the network. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Holds the lock on another thread, so that what takes it waits, until the returned latch is counted down (or for 5 s). */
    public static CountDownLatch hold(Object lock) throws InterruptedException {
        CountDownLatch holding = new CountDownLatch(1), release = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (lock) {
                holding.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        holding.await();
        return release;
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
