package com.valbenor.crashedmybike;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * This class controls when an alarm is triggered
 */
public class Crashed extends BaseActivity {

    MediaPlayer mPlayer;
    /**
     * Created in timer(); the stop button and Back both cancel it, so neither may run before
     * onCreate reaches timer().
     */
    CountDownTimer killSwitchTimer;
    /**
     * Minutes, not milliseconds; it is turned into milliseconds when the timer is built.
     */
    int killSwitchDuration;
    TextView timerText, timerInfoText, redInfoText, emrgNumSentText;
    Button stopButton;
    String friendNum, serviceNum, sos;
    String GPSdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crashed);

        // get data provided by the intent that is inflating this activity
        Intent iin = getIntent();
        // Assumes the caller always supplies extras; a launch with none throws on the next line.
        Bundle bundle = iin.getExtras();

        // grab GPS coordinates data and retrieve it as string
        GPSdata = "GPS coordinates: " + bundle.getString("result");

        // retrieve settings data
        retrieveSettings();

        // obtain references to widgets in xml layout
        timerText = (TextView) findViewById(R.id.countDown);
        timerInfoText = (TextView) findViewById(R.id.timer_info_text);
        redInfoText = (TextView) findViewById(R.id.crashedRedText);
        // The widgets must be found before timer() starts, since onTick and onFinish write to
        // them.
        emrgNumSentText = (TextView) findViewById(R.id.num_sent_emg);

        // activate toolbar
        activateToolBar();

        // play siren sound
        playSound();

        // stop button method
        stopButtonMethod();

        // timer
        timer();
    }

    /**
     * Method to play siren sound
     */
    private void playSound() {

        // create new instance of MediaPlayer class and provide
        // app context and audio resource
        mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.alarm);

        // play siren sound
        mPlayer.start();

    }

    /**
     * Stop button method that enables cancelling alarm and returns to main activity
     */
    private void stopButtonMethod() {

        // The background is tinted red by multiplying, which keeps the button's shape and shading.
        stopButton = (Button) findViewById(R.id.killSwitchBtn);
        // programmatically change the color of the background
        stopButton.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        // set listener to listen when stop button is clicked
        stopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // cancel the alarm timer
                killSwitchTimer.cancel();

                // create new intent of class type MainActivity
                Intent intent = new Intent(Crashed.this, MainActivity.class);

                // start the new intent
                startActivity(intent);

                // finish the current activity
                finish();

            }
        });
    }

    @Override
    public void onBackPressed() {

        // The superclass finishes the activity first; the timer is cancelled afterwards so no SMS
        // goes out after leaving.
        super.onBackPressed();
        // call kill switch to cancel the timer
        killSwitchTimer.cancel();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // the timer and siren end with this screen; a turned phone starts them anew
        killSwitchTimer.cancel();
        mPlayer.release();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_crashed, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Timer method counts down and sends SMSs when finished
     */
    private void timer() {

        // parameters include timer duration and counting interval
        killSwitchTimer = new CountDownTimer(killSwitchDuration * 60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // update the UI with the new count
                timerText.setText(String.valueOf(millisUntilFinished / 1000));


            }

            @Override
            public void onFinish() {

                // updated UI
                timerText.setText("");
                timerInfoText.setText("");
                redInfoText.setText("Distress Message Was Sent!");
                stopButton.setText("Reset");
                // Cleared before appending so only this round's recipients are shown.
                emrgNumSentText.setText("");

                // if emergency number is not empty, send SMS
                if (!serviceNum.isEmpty()) {

                    // The GPS text is added straight after the sos text with nothing between them.
                    sendSMS(serviceNum, sos + GPSdata);
                    emrgNumSentText.append("To Number: " + serviceNum);

                }

                // if friend's number is not empty, send SMS
                if (!friendNum.isEmpty()) {

                    sendSMS(friendNum, sos + GPSdata);
                    // The separator goes in only when both numbers were sent, which keeps a single
                    // entry free of it.
                    if (!serviceNum.isEmpty()) {
                        emrgNumSentText.append("\n & \n");
                    }
                    emrgNumSentText.append("To Number: " + friendNum);
                }

            }
        }.start();

    }

    /**
     * SMS manager
     *
     * @param phoneNumber recipient number
     * @param message     message
     */
    private void sendSMS(String phoneNumber, String message) {
        // get system's default SMS manager
        SmsManager sms = SmsManager.getDefault();

        // provide parameters to send message
        sms.sendTextMessage(phoneNumber, null, message, null, null);
    }

    /**
     * Settings
     */
    private void retrieveSettings() {

        // Restore preferences
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // retrieve shared preference data based on the key
        serviceNum = settings.getString("serviceNum", "");
        friendNum = settings.getString("friendNum", "");
        // The stored value is read as an int; the default of 3 is used when no value has been
        // saved.
        killSwitchDuration = settings.getInt("timerDuration", 3);
        // An empty service or friend number means no SMS is sent to that recipient.
        sos = settings.getString("sos", "Hi! I crashed my bike please help!");
    }
}
