/*
 * Builds the start screen and writes its window to target/start.png through Flow.screenshot, then
 * prints the file's path. It asserts nothing, so it fails only if building or drawing fails.
 */
package studio.lanrevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import studio.lanrevel.SplashExit.ad_StartingActivity;

/** Starts the app's start screen under Robolectric and writes a PNG of its window; run with -Dtest=Start. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ad_StartingActivity activity = Robolectric.buildActivity(ad_StartingActivity.class).setup().get();
        System.out.println("Start screen drawn to " + Flow.screenshot(activity, "start"));
    }
}
