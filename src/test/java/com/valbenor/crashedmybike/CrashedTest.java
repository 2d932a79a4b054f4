/*
 * Drives the crash alarm end to end on Robolectric. A tilt reading on the tracking screen starts
 * Crashed, and after the saved delay its countdown texts the SOS to both saved numbers. Setup
 * resets the shared SMS record and gives every played sound a length. Each test then checks one
 * path: which readings count as a fall, the send after the delay, cancelling by Stop or Back, and
 * recreation leaving a single alarm.
 */
package com.valbenor.crashedmybike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.telephony.SmsManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Job 7: a fall raises the alarm, and after the saved delay the SOS goes out unless cancelled. */
@RunWith(RobolectricTestRunner.class)
public class CrashedTest {

    @Before
    public void riderWithTwoNumbers() {
        sms().clearLastSentTextMessageParams(); // the phone's SmsManager outlives a test
        // Gives any media source a 500 ms length and no preparation delay, so the alarm sound can
        // be played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Phone.calibrated();
        // With timerDuration 1, the tests see no SMS after 30 s of idling and one SMS by 61 s.
        Phone.prefs().edit().putString("serviceNum", "112").putString("friendNum", "5550100")
                .putString("sos", "Fell off! ").putInt("timerDuration", 1).commit();
    }

    @Test
    public void leanOrPitchPastTheLimitIsAFall() {
        GyroActivity gyro = Phone.startTracking();
        Phone.feed(Sensor.TYPE_ORIENTATION, 0, 0, 70);
        assertEquals("Fall Detected!", ShadowToast.getTextOfLatestToast());
        // No location provider is turned on in this test, so the coordinates are the tracker's 0
        // defaults.
        assertEquals("0.0, 0.0", Phone.started(gyro, Crashed.class).getStringExtra("result"));

        gyro = Phone.startTracking();
        Phone.feed(Sensor.TYPE_ORIENTATION, 0, -85, 0);
        Phone.started(gyro, Crashed.class);

        gyro = Phone.startTracking();
        Phone.feed(Sensor.TYPE_ORIENTATION, 0, -85, 70); // both past the limits: one alarm
        Phone.started(gyro, Crashed.class);
        // A reading past both limits queues only one Crashed start.
        assertNull(shadowOf(gyro).getNextStartedActivity());
    }

    @Test
    public void afterTheDelayTheSosGoesToEachNumber() {
        Crashed crashed = fall().get();
        Phone.idle(30);
        assertNull(sms().getLastSentTextMessageParams());

        Phone.idle(31);
        ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
        // The friend's number gets the last SMS, and the screen lists the service number first, so
        // both numbers are texted.
        assertEquals("5550100", sent.getDestinationAddress());
        assertEquals("Fell off! GPS coordinates: 0.0, 0.0", sent.getText());
        assertEquals("To Number: 112\n & \nTo Number: 5550100",
                ((TextView) crashed.findViewById(R.id.num_sent_emg)).getText().toString());
    }

    @Test
    public void stopOrBackCancelsTheSos() {
        ActivityController<Crashed> alarm = fall();
        alarm.get().findViewById(R.id.killSwitchBtn).performClick();
        Phone.started(alarm.get(), MainActivity.class);
        // Destroying the stopped alarm must release its player, which Robolectric reports as END.
        alarm.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(alarm.get().mPlayer).getState());
        fall().get().onBackPressed();

        // Idling past the whole delay shows that neither the stopped alarm nor the one left by
        // Back sends anything.
        Phone.idle(61);
        assertNull(sms().getLastSentTextMessageParams());
    }

    @Test
    public void turningThePhoneLeavesOneAlarm() {
        ActivityController<Crashed> alarm = fall();
        Crashed before = alarm.get();
        alarm.recreate();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before.mPlayer).getState());

        // The old instance never fills its sent list, yet one SMS still goes out, from the
        // recreated alarm.
        Phone.idle(61);
        assertEquals("", ((TextView) before.findViewById(R.id.num_sent_emg)).getText().toString());
        assertEquals("5550100", sms().getLastSentTextMessageParams().getDestinationAddress());
    }

    private static ActivityController<Crashed> fall() {
        GyroActivity gyro = Phone.startTracking();
        // A roll of -70 is a fall to the other side from the 70 used in the first test.
        Phone.feed(Sensor.TYPE_ORIENTATION, 0, 0, -70);
        return Robolectric.buildActivity(Crashed.class, Phone.started(gyro, Crashed.class)).setup();
    }

    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }
}
