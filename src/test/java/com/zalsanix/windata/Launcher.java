/*
 * Starts the splash screen and follows the screens the app opens in turn. Each round prints the
 * class and toolbar title, then waits up to 50 rounds of 100 ms real and looper time for a new
 * Intent and builds that activity from it. The walk ends at the first screen that starts nothing
 * within that time. Requests go to whatever Connector.server holds, since nothing here changes it.
 */
package com.zalsanix.windata;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.PicassoProvider;
import com.zalsanix.windata.Activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as a user does (see the README) and prints each screen that it opens. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // next is reset after each round so the inner wait starts empty.
        for (Intent next = null; screen != null; next = null) {
            Toolbar toolbar = screen.findViewById(R.id.toolbar);
            System.out.println("screen: " + screen.getLocalClassName() + (toolbar == null ? "" : ", title: " + toolbar.getTitle()));
            for (int i = 0; i < 50 && next == null; i++) {
                Thread.sleep(100);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(screen).getNextStartedActivity();
            }
            // Building from the recorded Intent keeps its extras, such as a query or a pid.
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }
}
