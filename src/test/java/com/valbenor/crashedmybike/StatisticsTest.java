/*
 * Feeds readings to a tracking screen and checks the lean records that Statistics_Activity shows.
 * Its clear menu must then reset them, both on screen and in a newly opened screen.
 */
package com.valbenor.crashedmybike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 6: lean records kept while tracking, shown and cleared on Statistics_Activity. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * The current records come first, then the all-time ones, each in the order lean, front, rear.
     */
    static final int[] RECORDS = {R.id.maxLeanAngleTxt, R.id.maxFrontAngleTxt, R.id.maxRearAngleTxt,
            R.id.maxTopLeanEver, R.id.maxTopFrontEver, R.id.maxTopRearEver};

    @Test
    public void recordsAreKeptWhileTrackingAndCleared() {
        Phone.calibrated();
        Phone.startTracking();
        Phone.feed(Sensor.TYPE_ORIENTATION, 0, -20, -30);
        Phone.feed(Sensor.TYPE_ORIENTATION, 0, 15, 40);
        Phone.feed(Sensor.TYPE_ORIENTATION, 0, 0, -70); // a fall, kept as no record

        Statistics_Activity stats = Robolectric.buildActivity(Statistics_Activity.class).setup().get();
        // With Y up, (-20, -30) gives lean 30 and forward 20, and (15, 40) gives lean -40 and rear
        // -15. So the lean record is -40, the front record 20 and the rear record -15, and the
        // all-time records match them.
        assertRecords(stats, "-40º", "20º", "-15º", "-40º", "20º", "-15º");

        shadowOf(stats).clickMenuItem(R.id.menu_clear_stats);
        assertEquals("Statistics Reset!", ShadowToast.getTextOfLatestToast());
        assertRecords(stats, "0º", "0º", "0º", "0º", "0º", "0º");
        // A newly opened screen also shows zeros, so the reset is stored, not just displayed.
        assertRecords(Robolectric.buildActivity(Statistics_Activity.class).setup().get(),
                "0º", "0º", "0º", "0º", "0º", "0º");
    }

    private static void assertRecords(Statistics_Activity stats, String... expected) {
        for (int i = 0; i < RECORDS.length; i++) {
            assertEquals(expected[i], ((TextView) stats.findViewById(RECORDS[i])).getText().toString());
        }
    }
}
