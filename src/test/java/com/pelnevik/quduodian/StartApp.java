/*
 * Runs the app screen by screen under Robolectric, using native graphics on a 360x640dp xhdpi
 * screen. Each activity gets some real time for its background threads, while the main looper is
 * idled so that posted UI work runs. Its texts and image are then captured. The looper clock is
 * then advanced until the activity starts another one, and that activity is built from the started
 * Intent. The loop stops when an activity starts nothing within the polling limit.
 */
package com.pelnevik.quduodian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * Starts the app as its host would, against the stand-in server: the launcher activity, then
 * each activity it starts, printing each screen's visible texts and saving it as
 * target/screens/<Activity>.png. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // start() leaves the server empty, so reset() must run first for the screens to show the
        // seeded sponsors, users and ads.
        StandInServer.start().reset();
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The first screen gets 1000 ms of real time before it is captured and each later screen
        // gets 7000 ms; the loop ends once next stays null.
        for (long wait = 1000; activity != null; wait = 7000) {
            runFor(wait);
            show(activity);
            Intent next = null;
            // Polls at most 300 times, advancing the looper clock by 100 ms each time, which gives
            // up to 30 s of simulated time for timers such as a countdown to start the next
            // activity.
            for (int i = 0; next == null && i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(activity).getNextStartedActivity();
            }
            // The next activity is built from the class named in the started Intent and receives
            // that Intent, so it sees the extras the app sent.
            activity = next == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Lets the app's threads work for a while in real time, running what they post. */
    private static void runFor(long millis) throws InterruptedException {
        // Sleeps in 50 ms steps so background threads make progress, then runs whatever they
        // posted to the main looper.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // Only TextViews that are shown and have text are printed, and buttons count because they
        // are TextViews; the walk is depth first, so texts come out in child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
