/*
 * Tracks a motorbike's lean and forward pitch from the phone's orientation sensor and treats an
 * angle past a fixed limit as a fall. A CountDownTimer first averages gravity and orientation
 * readings for a few seconds. gravValue() then picks which phone axis points up, and asks the
 * rider through a dialog when that axis is Z or unclear. Once timerFinished is set, each gravity,
 * orientation or linear acceleration event goes through upIs() and balanceGUI(). These turn the
 * difference from the calibrated orientation into lean and pitch, update the picture, the text and
 * a notification, and record maxima. Calibration and maxima are kept in SharedPreferences, so a
 * later start can skip calibrating.
 */
package com.valbenor.crashedmybike;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The activity is its own SensorEventListener, so unregisterSensor() removes every registration
 * made in initializeSensors() with one call. The fields below are shared by the sensor callback,
 * the countdown timer and the dialog click listeners, which all run on the main thread.
 */
public class GyroActivity extends BaseActivity implements SensorEventListener {
    /* ---------------------------------------------------------SETUP & INITIALISE----------------------------------------------------------*/
    @Override
    protected void onCreate (Bundle savedInstanceState) 	{
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_sensor);
        // Made once and reused; balanceGUI() rewrites its two texts and posts it again on every
        // update.
        remoteViews = new RemoteViews(getPackageName(), R.layout.gyro_notification);
        mSensorManager = (SensorManager) getSystemService (SENSOR_SERVICE);
        activateToolbarWithHomeEnabled();

        Log.d(LOG_TAG, "OnCreate() started");
        // gui() must run before timer(), which writes to the views it looks up. gpsMethod() must
        // run before any sensor event, because onSensorChanged() reads gps.
        gui();
        gpsMethod();
        final Intent iin= getIntent();
        Bundle bundle = iin.getExtras();
        initializeSensors();
        stopButton();
        // Restores phoneUp, topOrNot, the orientation averages and timerFinished; the branch below
        // then overwrites the restored timerFinished.
        retrieveSettings();

        // With the extra "initialize" true, a fresh calibration starts. Otherwise tracking uses
        // the stored calibration at once, and if no phoneUp was stored, upIs() starts a
        // calibration on the first event.
        initFlag = bundle.getBoolean("initialize");
        if (initFlag == true) { timer(); }
        else timerFinished = true;
    }

    private void gui () 	{
        stopWarningTxt = (TextView) findViewById(R.id.stopWarningTxtView);
        initializingText = (TextView) findViewById(R.id.initializing_txt);
        bikeTilt  = (ImageView) findViewById(R.id.bike_x_incline);
        bikeTilt.setImageResource(R.drawable.bike_balancenull);
        orientationParams = (TextView) findViewById(R.id.orientationParam);
        initCountdownText = (TextView) findViewById(R.id.initCountdown);
        positionIndicator = (TextView) findViewById(R.id.position);
        stopTrack = (Button) findViewById(R.id.stopTrackingBtn);
    }

    /**
     * Takes one position now; onSensorChanged() reads latitude and longitude again on every event,
     * so guessIFell() sends the last values read. When no location is available, the fields keep
     * their initial 0 here and the settings prompt is shown.
     */
    private void gpsMethod()	{
        gps = new GPStracker(GyroActivity.this);
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
        } else {
            gps.showSettingsAlert();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sensor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // killSwitchTimer is null if no calibration ever ran, so the cancel is guarded as in onBackPressed.
            try { killSwitchTimer.cancel(); } catch (Exception e) { Log.d(LOG_TAG, String.valueOf(e)); }
            Log.d(LOG_TAG, "homeAsUp tapped");
            unregisterSensor();
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(this)
                        // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent)
                                // Navigate up to the closest parent
                        .startActivities();
                finish();
            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                NavUtils.navigateUpTo(this, upIntent);
                finish();
            }
        }

        if( id == R.id.menu_calibrate)
        {
            // Starts a new calibration; timer() clears the old sums.
            timerFinished = false;
            timer();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * All three are registered at the UI delivery rate, and each of their events arrives in
     * onSensorChanged().
     */
    private void initializeSensors()  				{
        Sensor gravSensor = mSensorManager.getDefaultSensor (Sensor.TYPE_GRAVITY);
        Sensor orientSensor = mSensorManager.getDefaultSensor (Sensor.TYPE_ORIENTATION);
        Sensor linearAcc = mSensorManager.getDefaultSensor (Sensor.TYPE_LINEAR_ACCELERATION);
        mSensorManager.registerListener (this, gravSensor, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener (this, orientSensor, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener (this, orientSensor, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener (this, linearAcc, SensorManager.SENSOR_DELAY_UI);
    }
/* ---------------------------------------------------------AXIS STUFF----------------------------------------------------------*/

    private SensorManager mSensorManager;
    ImageView bikeTilt;
    TextView orientationParams, initCountdownText, stopWarningTxt, positionIndicator, initializingText;
    private String LOG_TAG = GyroActivity.class.getSimpleName();
    /**
     * Latest raw values, overwritten by each event of the matching type: gravity in m/s²,
     * orientation in degrees (azimuth, pitch, roll), and linear acceleration.
     */
    float[] gData = new float[3];
    float[] oData = new float[3];
    float[] lData = new float[3];
    boolean haveGrav = false;
    boolean haveOrient = false;			// set flags for available sensors
    boolean haveLinear = false;
    boolean timerFinished = false;
    /**
     * In seconds; timer() multiplies it by 1000 for the CountDownTimer.
     */
    int timerDuration = 5; 				// calibration lasts for this long
    /**
     * Number of samples summed in the current calibration; it is also the divisor for the averages
     * and drives the countdown label.
     */
    int changeCounter = 1;
    /**
     * Calibration results. The gravAverage values choose the up axis in gravValue();
     * orientAverage1 and orientAverage2 are the zero points that the incline methods subtract
     * from.
     */
    float orientAverage0, orientAverage1, orientAverage2, gravAverage0, gravAverage1, gravAverage2;
    /**
     * After a calibration this holds "X", "-X", "Y", "-Y", "Z", "-Z" or "Unknown"; null means
     * nothing is stored and makes upIs() start a calibration.
     */
    String phoneUp;
    Button stopTrack;
    GPStracker gps;
    boolean initFlag;
    boolean calibrateOnly;
    double latitude = 0;
    double longitude = 0;
    /**
     * For Z up, true takes the lean from the X incline and the pitch from the Y incline; false
     * swaps them. The dialogs set it.
     */
    boolean topOrNot = true;
    boolean firstInit;
    Dialog dialog;
    float[] orientSum = new float[3];
    float[] gravSum = new float[3];
    /**
     * The running calibration countdown; it is null until timer() first runs, which is why each
     * cancel sits in a try.
     */
    CountDownTimer killSwitchTimer;
    /**
     * Session maxima start at 0 on every launch and are not read back, while the Ever values are
     * restored from preferences.
     */
    int mMaxLeanAngle = 0, mMaxFrontAngle = 0, mMaxRearAngle = 0,
            mMaxLeanEver, mMaxFrontEver, mMaxRearEver;
    /**
     * In degrees. A lean beyond ±65 or a pitch beyond ±80 counts as a fall, and getStats() records
     * only angles inside these limits.
     */
    int MAX_ALLOWED_LEAN_ANGLE = 65, MAX_ALLOWED_FRONT_ANGLE = 80;
    double mDistance;
    RemoteViews remoteViews;
    /**
     * A single id, so each notify() replaces the previous tracking notification and cancel()
     * removes it.
     */
    static final int NOTIFICATION_ID = 1;
    /**
     * Only the orientation, gravity and linear acceleration types get this far. Any
     * other type returns before the GPS read and the tilt update.
     */
    @Override 			public void onSensorChanged (SensorEvent event) { 	// Here we will get events from the sensors we have registered to our SensorManager.
        switch (event.sensor.getType())			{
            case Sensor.TYPE_ORIENTATION:
                oData[2] = event.values[2];
                oData[1] = event.values[1];
                oData[0] = event.values[0];
                haveOrient = true;
                break;

            case Sensor.TYPE_GRAVITY:
                gData[0] = event.values[0];
                gData[1] = event.values[1];
                gData[2] = event.values[2];
                haveGrav = true;
                break;

            case Sensor.TYPE_LINEAR_ACCELERATION:
                lData[0] = event.values[0];
                lData[1] = event.values[1];
                lData[2] = event.values[2];
                haveLinear = true;
                break;
            default: return;				}

        // The position is refreshed on every handled event, so a fall reports the most recent
        // coordinates.
        latitude = gps.getLatitude();
        longitude = gps.getLongitude();

        // Until calibration ends, events only refresh the readings that the countdown samples.
        if (timerFinished == true)				{
            upIs();				}		} 	// the end of axis stuff
    /* ---------------------------------------------------------TIMER----------------------------------------------------------*/
    private void timer() 	{
        // Clearing the flag stops sensor events from reaching upIs() while the sums build up.
        timerFinished = false;
        bikeTilt.setImageResource(R.drawable.bike_balancenull);
        stopWarningTxt.setText(getString(R.string.initWarning));
        // The countdown runs timerDuration seconds and ticks every 100 ms. With 5 s that is about
        // 50 ticks, and the number on screen drops once every 10 ticks, about once a second.
        // Each calibration starts from zero sums and a zero count.
        // A calibration still counting down is cancelled first.
        try { killSwitchTimer.cancel(); } catch (Exception e) { Log.d(LOG_TAG, String.valueOf(e)); }
        gravSum = new float[3]; orientSum = new float[3]; changeCounter = 0;
        killSwitchTimer = new CountDownTimer(timerDuration * 1000, 100)		{
            // onTick() is called every interval, and onFinish() is called only when the whole execution is finished.
            int calibCount = timerDuration;

            public void onTick(long millisUntilFinished)				{
                initializingText.setText(getString(R.string.initializingText));
                // changeCounter counts the samples added to the sums.
                gravSum[0] += gData[0];
                gravSum[1] += gData[1];
                gravSum[2] += gData[2];
                orientSum[2] += oData[2];
                orientSum[1] += oData[1];
                orientSum[0] += oData[0];
                changeCounter = changeCounter + 1;

                // The label changes on every 10th tick. calibCount counts down from timerDuration.
                if((changeCounter % 10 == 0)) {
                    // With 50 ticks the label reads 5, 4, 3, 2 and 1 at counts 10, 20, 30, 40 and
                    // 50.
                    initCountdownText.setText(String.valueOf(calibCount));
                    calibCount--;
                }
            }

            public void onFinish() 	{
                stopWarningTxt.setText(getString(R.string.stopTrackingTxt));
                bikeTilt.setImageResource(R.drawable.n0);
                initializingText.setText("");
                initCountdownText.setText("");

                // The divisor is changeCounter, the count of samples taken.
                gravAverage0 = gravSum[0] / changeCounter;
                gravAverage1 = gravSum[1] / changeCounter;
                gravAverage2 = gravSum[2] / changeCounter;
                orientAverage2 = orientSum[2] / changeCounter;
                orientAverage1 = orientSum[1] / changeCounter;
                orientAverage0 = orientSum[0] / changeCounter;
                // gravValue() turns the new averages into phoneUp and sets timerFinished, after
                // which events start reaching upIs().
                gravValue();				}   		}.start();
    }
/*----------------------------------------------------------CALIBRATE----------------------------------------------------------*/
    private void gravValue()	{
        // Gravity is about 9.8 m/s² along whichever axis points up, so a mean above 6 or below -6
        // marks that axis. The tests run in order and the first match wins: for means (0.2, 9.7,
        // 0.5) both X tests fail on gravAverage0 and the Y test matches. The dialogs do not block,
        // so timerFinished is set at once and tracking starts while a dialog is still open. Until
        // the rider taps, "Unknown" is handled like "Z".
        if (((gravAverage0 > 6) & (gravAverage2 < 6))) { 	phoneUp = "X"; calibrateOnlyMethod(); }
        else if (((gravAverage0 < -6) & (gravAverage2 < 6))) { 	phoneUp = "-X"; calibrateOnlyMethod(); }
        else if (((gravAverage1 > 6) & (gravAverage0 < 6) & (gravAverage0 > -6) & (gravAverage2 < 6)))
        { 	phoneUp = "Y"; calibrateOnlyMethod(); }
        else if (((gravAverage1 < -6) & (gravAverage0 < 6) & (gravAverage2 < 6) & (gravAverage2 > -6)))
        {	phoneUp = "-Y"; calibrateOnlyMethod();}
        else if (((gravAverage2 > 6)& (gravAverage1 < 6) & (gravAverage1 > -6) & (gravAverage0 < 6)))     { 	phoneUp = "Z"; zOrientation(); }
        else if (((gravAverage2 < -6) & (gravAverage1 < 6) & (gravAverage1 > -6) & (gravAverage0 < 6)))	{ 	phoneUp = "-Z"; zOrientation(); }
        else	{ 	phoneUp = "Unknown";				unknownOrientation();			} 		timerFinished = true;
    }
/*-------------------------------------------------------UPIS STUFF----------------------------------------------------------*/
    private void upIs() 	{
        // phoneUp is null only when no calibration ran and none was stored. timer() clears
        // timerFinished, so this restart happens once and not on every event.
        if (phoneUp == null) 			{
            timer();			} 		else { // if Z axis is up, we calculate current inclination on X and Y and change zSwitchResult accordingly:
            // Each case maps the two inclines to (lean, pitch) for balanceGUI(), and the negative
            // axes flip the sign of the lean: under "-X" a Y incline of 12 gives a lean of -12.
            // "Unknown" falls to the default case and is handled like "Z".
            switch (phoneUp) {
                case "X":
                    balanceGUI(currentYincline(), currentXincline());
                    break;
                case "-X":
                    balanceGUI(- currentYincline(), currentXincline());
                    break;
                case "Y":
                    balanceGUI(currentXincline(), currentYincline());
                    break;
                case "-Y":
                    balanceGUI(- currentXincline(), currentYincline());
                    break;
                case "Z":
                    zSwitchResult(1);
                    break;
                case "-Z":
                    zSwitchResult(-1);
                    break;
                default:
                    zSwitchResult(1);
                    break;
            }
        }
    }

    /**
     * direction is 1 for "Z" and -1 for "-Z" and flips only the lean. Under "-Z" with an X incline
     * of 10 and a Y incline of 4, topOrNot true gives lean -10 and pitch 4, and topOrNot false
     * gives lean -4 and pitch 10.
     */
    private void zSwitchResult(int direction)	{
        if (topOrNot == true) {
            balanceGUI(currentXincline()*direction, currentYincline());
        }
        else if (topOrNot == false)  {
            balanceGUI(currentYincline()*direction, currentXincline());		}	}

    /* ---------------------------------------------------------DIALOGUE WITH CALIBRATION----------------------------------------------------------*/
    private void zOrientation() 		{
        // The dialog is shown without waiting. calibrateOnlyMethod() saves at once with the
        // current topOrNot, and a later tap only changes the field, which the next save, such as
        // in onPause, stores. Closing the dialog without a tap keeps the previous topOrNot.
        dialog = new Dialog(GyroActivity.this);
        dialog.setContentView(R.layout.bike_direction_dialog);
        dialog.setTitle("Phone Alignment...");
        dialog.setCancelable(true);
        ImageView front = (ImageView) dialog.findViewById(R.id.arrow_top_img);
        front.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                topOrNot = true;
                dialog.cancel();
            }
        });

        ImageView side = (ImageView) dialog.findViewById(R.id.arrow_left_img);
        side.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                topOrNot = false;
                dialog.cancel();
            }
        });

        dialog.show();
        calibrateOnlyMethod();
    }

    private void unknownOrientation()	{

        // Four images set phoneUp to an axis and two set topOrNot. Each tap closes the dialog, so
        // one choice is taken per showing. If no axis image is tapped, phoneUp stays "Unknown".
        dialog = new Dialog(GyroActivity.this);
        dialog.setContentView(R.layout.unknown_direction_dialog);
        dialog.setTitle("Phone Alignment...");
        dialog.setCancelable(true);
        ImageView sideVertUp  = (ImageView) dialog.findViewById(R.id.side_top_orient);
        sideVertUp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                phoneUp = "Y";
                dialog.cancel();						}					});
        ImageView sideVertDown  = (ImageView) dialog.findViewById(R.id.side_bottom_orient);
        sideVertDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                phoneUp = "-Y";
                dialog.cancel();					}				});
        ImageView sideHorRight  = (ImageView) dialog.findViewById(R.id.central_right_orient);
        sideHorRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                phoneUp = "-X";
                dialog.cancel();					}				});
        ImageView sideHorLeft  = (ImageView) dialog.findViewById(R.id.central_left_orient);
        sideHorLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                phoneUp = "X";
                dialog.cancel();					}				});
        ImageView front = (ImageView) dialog.findViewById(R.id.tank_fron);
        front.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                topOrNot = true;
                dialog.cancel();					}				});
        ImageView side = (ImageView) dialog.findViewById(R.id.tank_side);
        side.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                topOrNot = false;
                dialog.cancel();					}				});
        dialog.show();
        calibrateOnlyMethod();			}

    private void calibrateOnlyMethod() 		{
        // firstInit goes false and is saved together with the new calibration.
        firstInit = false;
        saveSettings();

        // With calibrateOnly set, tracking stops and control returns to MainActivity right after
        // the calibration is saved.
        if (calibrateOnly == true) {
            unregisterSensor();
            Intent intent = new Intent(GyroActivity.this, MainActivity.class);
            startActivity(intent);
            finish();		}		}
/*----------------------------------------------------------BALANCE & GPS INFO----------------------------------------------------------*/
    private int currentXincline() 			{
        // Orientation values[2] is roll in degrees. The difference from the calibrated roll is
        // truncated toward zero by the cast: 3.6 - (-20.1) = 23.7 gives 23.
        return (int) (orientAverage2 - oData[2]);    	}

    private int currentYincline()			{
        // values[1] is pitch, with the same subtraction and truncation against the calibrated
        // pitch: 1.0 - 5.5 = -4.5 gives -4.
        return (int) (orientAverage1 - oData[1]);    	}

    private void balanceGUI(int axis, int secondaryAxis)	{

        // Maxima are recorded before the fall checks. getStats() skips angles past the limits, so
        // the angle of a fall itself is not stored.
        getStats(axis, secondaryAxis);
        if (axis < - MAX_ALLOWED_LEAN_ANGLE) guessIFell();
        // The picture buckets use open bounds, so border values such as -27, -20, 3 or 27 match no
        // test and keep the previous picture.
        if ((axis < -27)) bikeTilt.setImageResource(R.drawable.n_30);
        if ((axis < -21) & (axis > -27)) bikeTilt.setImageResource(R.drawable.n_25);
        if ((axis < -13) & (axis > -20)) bikeTilt.setImageResource(R.drawable.n_15);
        if ((axis < -7) & (axis > -12)) bikeTilt.setImageResource(R.drawable.n_10);
        if ((axis < -4) & (axis > -6)) bikeTilt.setImageResource(R.drawable.n_5);
        if ((axis < 3) & (axis > -3)) bikeTilt.setImageResource(R.drawable.n0);
        if ((axis < 6) & (axis > 4)) bikeTilt.setImageResource(R.drawable.n5);
        if ((axis < 12) & (axis > 7)) bikeTilt.setImageResource(R.drawable.n10);
        if ((axis < 20) & (axis > 13)) bikeTilt.setImageResource(R.drawable.n15);
        if ((axis < 27) & (axis > 21)) bikeTilt.setImageResource(R.drawable.n25);
        if (axis > 27) bikeTilt.setImageResource(R.drawable.n30);
        if (axis > MAX_ALLOWED_LEAN_ANGLE) guessIFell();
        // The lean and pitch checks are separate; guessIFell() acts only on the first of them.
        if ((secondaryAxis > MAX_ALLOWED_FRONT_ANGLE) | (secondaryAxis < - MAX_ALLOWED_FRONT_ANGLE)) guessIFell();
        positionIndicator.setText("Lean Angle:" + String.valueOf(axis) + "\u00BA" +"   Forward Angle:" +
                String.valueOf(secondaryAxis)+ "\u00BA");
        // The same angles go to the notification while tracking runs; unregisterSensor() cancels it.
        remoteViews.setTextViewText(R.id.notifLeanAngle, String.valueOf(axis));
        remoteViews.setTextViewText(R.id.notifFrontAngle, String.valueOf(secondaryAxis));
        // guessIFell() earlier in this call cancels the notification and finishes the activity;
        // the isFinishing() check keeps it from being posted again.
        if (!isFinishing()) ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID,
                new Notification.Builder(this).setSmallIcon(R.drawable.n0).setContent(remoteViews).build());
    }
    /*----------------------------------------------------------BIKE STATISTICS----------------------------------------------------------*/

    private void getStats(int axis, int secondaryAxis){
        // Update max lean angle:
        int maxLeanSniffer = Math.abs(axis);
        // Keeps the signed lean with the largest size under the limit. Starting from -30, a lean
        // of 40 replaces it, -25 does not, and 70 is ignored.
        if ((maxLeanSniffer > Math.abs(mMaxLeanAngle)) & (maxLeanSniffer < MAX_ALLOWED_LEAN_ANGLE))  {
            mMaxLeanAngle = axis; saveSettings();
        }
        // Update max front lean angle:
        int maxFrontLeanSniffer = Math.abs(secondaryAxis);
        // Front keeps the highest pitch below 80 and rear the lowest pitch above -80. Because both
        // start at 0, front never goes negative and rear never positive.
        if ((secondaryAxis > mMaxFrontAngle) & (maxFrontLeanSniffer < MAX_ALLOWED_FRONT_ANGLE))  {
            mMaxFrontAngle = secondaryAxis; saveSettings();
        }
        // Update max rear lean angle:
        int maxRearLeanSniffer = Math.abs(secondaryAxis);
        if ((secondaryAxis < mMaxRearAngle) & (maxRearLeanSniffer < MAX_ALLOWED_FRONT_ANGLE))  {
            mMaxRearAngle = secondaryAxis; saveSettings();
        }
        ////// FOR ALL TIME RECORDS:
        // Max all time lean angle:
        if (Math.abs(mMaxLeanAngle) > Math.abs(mMaxLeanEver))  {
            mMaxLeanEver = mMaxLeanAngle; saveSettings();                            }
        //---
        if (mMaxFrontAngle > mMaxFrontEver)  {
            mMaxFrontEver = mMaxFrontAngle; saveSettings();                            }
        //---
        if (mMaxRearAngle < mMaxRearEver)  {
            mMaxRearEver = mMaxRearAngle; saveSettings();                            }
    }
    /*---------------------------------------------------------CRASH RECOGNITION-------------------------------------------------------*/
    private void guessIFell() {
        // After finish(), isFinishing() is true, so repeat calls from the same balanceGUI() pass
        // return here and Crashed opens once.
        if (isFinishing()) return;
        unregisterSensor();
        Toast crashed = Toast.makeText(getApplicationContext(),
                "Fall Detected!", Toast.LENGTH_LONG);
        crashed.show();	Intent intent = new Intent (this, Crashed.class);
        // Crashed receives the last coordinates as one string; latitude 48.1 and longitude 11.5
        // give "48.1, 11.5".
        intent.putExtra("result", (String.valueOf(latitude)+ ", " + String.valueOf(longitude)));
        // Settings are committed before finish(), so the maxima reached just before the fall are
        // kept.
        saveSettings(); startActivity(intent); finish();		}
    /* ---------------------------------------------------------REGISTER SENSOR AND GPS----------------------------------------------------------*/
    @Override 			public void onAccuracyChanged (Sensor sensor, int accuracy) 			{
    }

    public void unregisterSensor() {
        // Removing this listener drops all three sensor registrations. It is called from the up,
        // back, stop, fall and calibrate-only paths and again from onDestroy(), so it can run more
        // than once for one activity.
        mSensorManager.unregisterListener(this);
        gps.stopUsingGPS();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity first; the timer and sensors are stopped
        // afterwards, and the try covers a timer that never started.
        super.onBackPressed();
        try { killSwitchTimer.cancel(); } catch (Exception e) { Log.d(LOG_TAG, String.valueOf(e)); }
        unregisterSensor();	}

    private void stopButton()				{
        // MULTIPLY tints the button's existing background red instead of replacing it.
        stopTrack.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        stopTrack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike the other cancels, an error from a missing timer is ignored here without
                // a log.
                try { killSwitchTimer.cancel(); }
                catch (Exception e) {}
                unregisterSensor();
                Intent intent = new Intent(GyroActivity.this, MainActivity.class);
                startActivity(intent);
                finish();				}  			});		}
    /* ---------------------------------------------------------MEMOS & SETTINGS RETRIEVE & SAVE-----------------------------------------------------*/
    private void saveSettings()		{
        // Writes the calibration and trip maxima under the keys that retrieveSettings() reads
        // back, and commit() writes synchronously. Of the averages, only orientAverage1 and
        // orientAverage2 are written, the two that the incline methods subtract.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();      // "settings.edit()" edits the settings in this file (MyPrefsFile).
        // Calibration:
        editor.putFloat("orientAverage1", orientAverage1); editor.putFloat("orientAverage2", orientAverage2);
        editor.putString("phoneUp", phoneUp); editor.putBoolean("topOrNot", topOrNot);
        editor.putBoolean("timerFinished", timerFinished); editor.putBoolean("firstInit", firstInit);
        // Trip computer:
        editor.putInt("mMaxLeanAngle", mMaxLeanAngle);
        editor.putInt("mMaxFrontAngle", mMaxFrontAngle); editor.putInt("mMaxRearAngle", mMaxRearAngle);
        editor.putInt("mMaxLeanEver", mMaxLeanEver); editor.putInt("mMaxFrontEver", mMaxFrontEver); editor.putInt("mMaxRearEver", mMaxRearEver);
        editor.commit();        } //And "editor.commit();" lets the changes remain permanently
    //
    private void retrieveSettings()	{	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Missing keys give 0, null for phoneUp and true for topOrNot, so on a first run there is
        // no calibration and upIs() starts one.
        mMaxLeanEver = settings.getInt("mMaxLeanEver", 0); mMaxFrontEver = settings.getInt("mMaxFrontEver", 0); mMaxRearEver = settings.getInt("mMaxRearEver", 0);
        mDistance = settings.getFloat("mDistance", 0);

        gravAverage0 = settings.getFloat("gravAverage0", 0); gravAverage1 = settings.getFloat("gravAverage1", 0); gravAverage2 = settings.getFloat("gravAverage2", 0);
        orientAverage0 = settings.getFloat("orientAverage0", 0);        orientAverage1 = settings.getFloat("orientAverage1", 0); orientAverage2 = settings.getFloat("orientAverage2", 0);
        phoneUp = settings.getString("phoneUp", null);      topOrNot = settings.getBoolean("topOrNot", true);
        timerFinished = settings.getBoolean("timerFinished", false);	}

    /**
     * Saving on pause stores changes made since the last save, such as a topOrNot chosen in a
     * dialog.
     */
    @Override
    public void onPause() { 	super.onPause(); 	saveSettings();
    }

    /**
     * Sensors are registered only in onCreate(), so nothing is registered again on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy()		{
        super.onDestroy();
        // The save runs before the sensors are released. Only a NullPointerException, from a timer
        // that never ran, is caught around the final cancel.
        saveSettings();
        unregisterSensor();
        try { killSwitchTimer.cancel(); } catch (NullPointerException e)
        { Log.d(LOG_TAG, String.valueOf(e)); 	}	}

}
