/*
 * Checks calibration and the live display of the tracking screen. Phone.calibrate feeds one
 * gravity and one orientation reading, then idles six seconds while the calibration run averages
 * them. The gravity decides which phone axis is up, and that choice decides which orientation
 * value, and which sign, becomes the lean angle. Later readings show as text, a lean image and a
 * notification. Leaving by Stop, Up or recreation must leave only the live instance listening to
 * the sensors.
 */
package com.valbenor.crashedmybike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Sensor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 4 and 5: calibration, and the angles shown while tracking. */
@RunWith(RobolectricTestRunner.class)
public class GyroActivityTest {

    /**
     * Zero orientation keeps the baselines at 0, so the shown angles follow the raw readings.
     */
    static final float[] STILL = {0, 0, 0};

    @Test
    public void calibrationAveragesTheSamplesOfEachRun() {
        GyroActivity gyro = Phone.startTracking();
        Phone.calibrate(new float[] {0, 9.8f, 0}, new float[] {0, 5, 10});
        assertEquals("Y", gyro.phoneUp);
        // 50 samples; the first tick runs before the first reading arrives, so it adds zeros
        assertEquals(49 * 10f / 50, gyro.orientAverage2, 1e-4);

        // A second run from the menu gives averages equal to the new readings, so nothing from the
        // first run is mixed in.
        shadowOf(gyro).clickMenuItem(R.id.menu_calibrate);
        Phone.calibrate(new float[] {9.8f, 0, 0}, new float[] {0, -3, 7});
        assertEquals("X", gyro.phoneUp);
        assertEquals(9.8f, gyro.gravAverage0, 1e-4);
        assertEquals(-3f, gyro.orientAverage1, 1e-4);
        assertEquals(7f, gyro.orientAverage2, 1e-4);
    }

    @Test
    public void gravityTellsWhichAxisIsUp() {
        GyroActivity gyro = Phone.startTracking();
        Phone.calibrate(new float[] {0, 9.8f, 0}, STILL);

        recalibrate(gyro, 9.8f, 0, 0);
        assertEquals("X", gyro.phoneUp);
        // With X up, a second value of -10 shows as lean 10. With -X up, the sign flips to -10.
        // With -Y up, the lean comes from the third value, so -10 shows as -10.
        assertLean(gyro, new float[] {0, -10, 0}, "10");
        recalibrate(gyro, -9.8f, 0, 0);
        assertEquals("-X", gyro.phoneUp);
        assertLean(gyro, new float[] {0, -10, 0}, "-10");
        recalibrate(gyro, 0, -9.8f, 0);
        assertEquals("-Y", gyro.phoneUp);
        assertLean(gyro, new float[] {0, 0, -10}, "-10");

        Dialog before = ShadowDialog.getLatestDialog();
        recalibrate(gyro, 0, 0, 9.8f);
        assertEquals("Z", gyro.phoneUp);
        // With Z up, a new dialog opens, and tapping its left arrow sets topOrNot to false.
        Dialog alignment = ShadowDialog.getLatestDialog();
        assertNotSame(before, alignment);
        alignment.findViewById(R.id.arrow_left_img).performClick();
        assertFalse(gyro.topOrNot);

        // Equal gravity on all axes picks no axis, giving Unknown and another dialog, where the
        // central left choice sets X.
        recalibrate(gyro, 4, 4, 4);
        assertEquals("Unknown", gyro.phoneUp);
        Dialog unknown = ShadowDialog.getLatestDialog();
        assertNotSame(alignment, unknown);
        unknown.findViewById(R.id.central_left_orient).performClick();
        assertEquals("X", gyro.phoneUp);
    }

    @Test
    public void leanShowsAsTextImageAndNotificationUntilStop() {
        GyroActivity gyro = Phone.startTracking();
        Phone.calibrate(new float[] {0, 9.8f, 0}, STILL);
        Phone.feed(Sensor.TYPE_ORIENTATION, 0, -20, -30);

        // With Y up, readings (0, -20, -30) give lean 30 from the third value and forward 20 from
        // the second, both with the sign flipped.
        assertEquals("Lean Angle:30\u00BA   Forward Angle:20\u00BA",
                ((TextView) gyro.findViewById(R.id.position)).getText().toString());
        // The image chosen for a lean of 30 is n30.
        assertEquals(R.drawable.n30,
                shadowOf(((ImageView) gyro.findViewById(R.id.bike_x_incline)).getDrawable()).getCreatedFromResId());
        Notification notification = shadowOf(notifications()).getNotification(GyroActivity.NOTIFICATION_ID);
        // Inflates the notification's remote views so their texts can be read.
        View angles = notification.contentView.apply(gyro, null);
        assertEquals("30", ((TextView) angles.findViewById(R.id.notifLeanAngle)).getText().toString());
        assertEquals("20", ((TextView) angles.findViewById(R.id.notifFrontAngle)).getText().toString());

        // Stop must remove the notification, unregister the sensors and start MainActivity.
        gyro.findViewById(R.id.stopTrackingBtn).performClick();
        assertNull(shadowOf(notifications()).getNotification(GyroActivity.NOTIFICATION_ID));
        assertFalse(shadowOf(Phone.sensors()).hasListener(gyro));
        Phone.started(gyro, MainActivity.class);
    }

    @Test
    public void upLeavesTrackingWithTheSensorsOff() {
        Phone.calibrated();
        GyroActivity gyro = Phone.startTracking();
        assertTrue(shadowOf(Phone.sensors()).hasListener(gyro));

        // Up also unregisters the sensors and finishes the screen.
        shadowOf(gyro).clickMenuItem(android.R.id.home);
        assertFalse(shadowOf(Phone.sensors()).hasListener(gyro));
        assertTrue(gyro.isFinishing());
    }

    @Test
    public void turningThePhoneLeavesOneListener() {
        Phone.calibrated();
        ActivityController<GyroActivity> tracking =
                Robolectric.buildActivity(GyroActivity.class, Phone.startTracking().getIntent()).setup();
        GyroActivity before = tracking.get();
        // Recreating moves the sensor listener from the old instance to the new one.
        tracking.recreate();
        assertFalse(shadowOf(Phone.sensors()).hasListener(before));
        assertTrue(shadowOf(Phone.sensors()).hasListener(tracking.get()));
    }

    private static void recalibrate(GyroActivity gyro, float... gravity) {
        shadowOf(gyro).clickMenuItem(R.id.menu_calibrate);
        Phone.calibrate(gravity, STILL);
    }

    private static void assertLean(GyroActivity gyro, float[] orientation, String lean) {
        Phone.feed(Sensor.TYPE_ORIENTATION, orientation);
        // Only the start is checked, since the text goes on with the forward angle.
        assertTrue(((TextView) gyro.findViewById(R.id.position)).getText().toString()
                .startsWith("Lean Angle:" + lean + "\u00BA"));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
