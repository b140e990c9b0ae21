/*
 * Runs as a JUnit test that makes no assertions: loading the class starts the backend, then
 * start() launches the launcher activity, prints its screen texts and renders its decor view to a
 * PNG.
 */
package com.selnodex.mehdi.leitner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): starts the backend stand-in, launches the manifest's launcher
 * activity under Robolectric, prints the texts on its screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static {
        AppTestSupport.server();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(AppTestSupport.PACKAGE);
        // get(0) takes the first match and throws if the package has no launcher activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // setup() runs create, start, postCreate, resume and visible, so the views are laid out
        // before they are read; the cast is unchecked because Class.forName returns Class<?>.
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.activityInfo.name), launcher).setup().get();
        View screen = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        AppTestSupport.texts(screen, texts);
        System.out.println("Backend stand-in: " + AppTestSupport.server().apiBaseUrl());
        System.out.println("Screen of " + info.activityInfo.name + ":");
        texts.forEach(text -> System.out.println("  " + text));
        // A zero-sized decor view would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; this fails if target does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }
}
