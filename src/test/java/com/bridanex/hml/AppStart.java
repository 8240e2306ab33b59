/*
 * Runs the app from its launcher screen inside Robolectric and reports the screen where it
 * settles. It prepares the device through Device.setUp and launches SplashActivity. It then keeps
 * advancing the main looper until the app starts another activity or three wall-clock seconds
 * pass, and launches each started activity in turn. The last screen's visible texts are printed,
 * and its view tree is drawn into a PNG file.
 */
package com.bridanex.hml;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridanex.hml.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (the README's start command, not part of the tests): starts the API stand-in,
 * launches SplashActivity as a device would, follows the activities it starts to the screen that
 * waits for the user, prints that screen's name and texts, and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Device.setUp();
        Activity screen = Device.launch(SplashActivity.class);
        // The loop ends only when a full three-second wait passes with no new activity started, so
        // a chain of screens that start one another is followed to its end.
        while (true) {
            long deadline = System.currentTimeMillis() + 3000;
            while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                    && System.currentTimeMillis() < deadline) {
                // Sleeping 20 ms of wall time gives answers from the local API server time to
                // arrive, while run(20) advances 20 ms of device time so posted tasks and timers
                // fire.
                Thread.sleep(20);
                Device.run(20);
            }
            // next() takes the started intent off the queue and launches it, or returns null when
            // the wait ended with nothing started.
            Activity next = Device.next();
            if (next == null) {
                break;
            }
            System.out.println("started " + next.getClass().getSimpleName());
            screen = next;
        }
        System.out.println("screen: " + screen.getClass().getName());
        View decor = screen.getWindow().getDecorView();
        print(decor);
        // Draws at the decor view's laid-out size, which is non-zero only because launch attached
        // the window and made it visible.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that skips any view that is not VISIBLE, together with all its children,
     * and prints only non-empty TextView texts; buttons are included since they extend TextView.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
