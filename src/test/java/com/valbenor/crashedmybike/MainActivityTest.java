/*
 * Checks that Start opens tracking with the initialize extra set only while no calibration has
 * been saved, and that each menu item starts its own screen.
 */
package com.valbenor.crashedmybike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: Start calibrates on the first start only; the menu opens the other screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startAndMenuOpenTheirScreens() {
        GyroActivity first = Phone.startTracking();
        assertTrue(first.getIntent().getBooleanExtra("initialize", false));
        // Finishing this calibration stores it, so a new main screen no longer asks for one.
        Phone.calibrate(new float[] {0, 9.8f, 0}, GyroActivityTest.STILL);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Once calibrated, the button reads Start!, and the image button starts tracking with
        // initialize false.
        assertEquals("Start!", ((Button) main.findViewById(R.id.initializeButton)).getText().toString());
        main.findViewById(R.id.initImageButton).performClick();
        assertFalse(Phone.started(main, GyroActivity.class).getBooleanExtra("initialize", true));

        shadowOf(main).clickMenuItem(R.id.action_settings);
        Phone.started(main, Settings.class);
        shadowOf(main).clickMenuItem(R.id.action_help);
        Phone.started(main, Help.class);
        shadowOf(main).clickMenuItem(R.id.action_stats);
        Phone.started(main, Statistics_Activity.class);
        // The init menu item starts tracking with a new calibration requested.
        shadowOf(main).clickMenuItem(R.id.action_init);
        assertTrue(Phone.started(main, GyroActivity.class).getBooleanExtra("initialize", false));
    }
}
