/*
 * Drives the app's screens one after another, starting from the launcher intent and rendering each
 * one to a PNG. The only state carried from one round to the next is the intent that the previous
 * activity started.
 */
package com.alvodor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a test: the host's part of starting the app, run by the README's start command. It opens the
 * launcher activity from the manifest (MyApplication is already created), lets each screen run,
 * prints its name, saves target/<name>.png and opens the activity it started, until none is.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity in the manifest. A null
        // result ends the loop before any screen runs.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // 50 rounds of 100 ms of simulated looper time give 5 s for posted timers such as
            // splash delays. The 20 ms real sleep per round gives background threads about 1 s of
            // wall time.
            for (int i = 0; i < 50; i++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            System.out.println("Screen: " + type.getSimpleName());
            View root = activity.getWindow().getDecorView();
            // Uses the decor view's laid-out size, and createBitmap throws if either side is 0.
            // NATIVE graphics mode makes draw() produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target folder must already exist, because FileOutputStream does not create
            // parent folders.
            try (FileOutputStream out = new FileOutputStream(new File("target", type.getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Takes the oldest start request recorded for this activity, so only the first screen
            // it started is followed.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
