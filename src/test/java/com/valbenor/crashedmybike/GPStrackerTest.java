/*
 * Checks both paths of the location tracker through the tracking screen. With GPS on, a simulated
 * fix reaches the coordinates sent on a fall. With every provider off, the settings dialog appears
 * and its button opens the location settings.
 */
package com.valbenor.crashedmybike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 8: the rider's position goes with the alarm; with location off the settings are offered. */
@RunWith(RobolectricTestRunner.class)
public class GPStrackerTest {

    @Test
    public void aFallSendsTheNewestFix() {
        // Enabled before tracking starts, since the tracker picks its provider only when it is
        // built.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Phone.calibrated();
        GyroActivity gyro = Phone.startTracking();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.25);
        fix.setLongitude(16.5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations()).simulateLocation(fix);
        // Lets the main looper deliver the fix to the tracker before the fall reading arrives.
        Phone.idle(1);
        Phone.feed(Sensor.TYPE_ORIENTATION, 0, 0, 70);

        // The result is the latitude, then the longitude, joined by a comma and a space.
        assertEquals("48.25, 16.5", shadowOf(gyro).getNextStartedActivity().getStringExtra("result"));
    }

    @Test
    public void locationOffOffersTheLocationSettings() {
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        GyroActivity gyro = Phone.startTracking();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gyro.getString(R.string.gps_Header), shadowOf(alert).getTitle());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever is due on the main looper, so the started settings intent is recorded.
        Phone.idle(0);
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(gyro).getNextStartedActivity().getAction());
    }

    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }
}
