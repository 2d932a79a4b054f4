package com.valbenor.crashedmybike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Test helper: Robolectric as the phone, and the app's screens opened as the app starts them. */
final class Phone {

    static final int[] SENSORS = {Sensor.TYPE_GRAVITY, Sensor.TYPE_ORIENTATION, Sensor.TYPE_LINEAR_ACCELERATION};

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(BaseActivity.PREFS_NAME, Context.MODE_PRIVATE);
    }

    static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent that from started last, which must be for the given screen. */
    static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen that from started last, which must be of the given type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return open(type, started(from, type));
    }

    /** A calibration saved earlier: phone's Y axis up, baselines 0. */
    static void calibrated() {
        prefs().edit().putBoolean("firstInit", false).putString("phoneUp", "Y").commit();
    }

    /** Past the first run, taps Start on the main screen and opens the tracking screen. */
    static GyroActivity startTracking() {
        prefs().edit().putBoolean("isFirstRun", false).commit();
        for (int type : SENSORS) {
            shadowOf(sensors()).addSensor(ShadowSensor.newInstance(type));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.initializeButton).performClick();
        return next(main, GyroActivity.class);
    }

    static void feed(int type, float... values) {
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors().getDefaultSensor(type)).setValues(values).setTimestamp(0).build());
    }

    /** A calibration with the phone held still: gravity, then orientation, over the whole run. */
    static void calibrate(float[] gravity, float[] orientation) {
        feed(Sensor.TYPE_GRAVITY, gravity);
        feed(Sensor.TYPE_ORIENTATION, orientation);
        idle(6);
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
