/*
 * Home screen that decides where each launch goes. It reads the stored preferences, and while the
 * "isFirstRun" flag is true or absent it sends the user to TermsOfServices and closes itself.
 * Otherwise it wires both the image and the button to start GyroActivity, passing the stored
 * "firstInit" flag as the boolean "initialize" extra. Its options menu opens Settings, Help and
 * the statistics screen, and can force a GyroActivity start with initialize set to true.
 */
package com.valbenor.crashedmybike;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends BaseActivity {

    ImageView initImageBtn;
    Button initBtn;
    /**
     * Loaded from preferences, and true when the key is absent; once the menu's init item sets it
     * to true, every later GyroActivity start from this instance passes true until the activity is
     * recreated.
     */
    boolean firstInit;
    String serviceNum, friendNum;

    TextView mainInstructionsTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        activateToolBar();

        // Must run before guiAndButtons, which reads firstInit to choose the button text.
        retrieveSettings();

        guiAndButtons();

        adMethod();
    }

    private void adMethod() {
        AdView mAdView = (AdView) findViewById(R.id.mainAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void guiAndButtons() {

        mainInstructionsTxt = (TextView) findViewById(R.id.mainInstructionsTxtView);

        initImageBtn = (ImageView) findViewById(R.id.initImageButton);
        initBtn = (Button) findViewById(R.id.initializeButton);

        //Button Color
        initBtn.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        // Only a stored firstInit of false switches the button to "Start!" and sets the
        // instruction string; otherwise the layout's own texts stay.
        if(!firstInit){
            initBtn.setText("Start!");
            mainInstructionsTxt.setText(getString(R.string.mainInstructionText));
        }

        // Re-reads the preferences; with isFirstRun true, including a fresh install where the key
        // is missing, the user is sent to TermsOfServices and this activity finishes without
        // setting any click listeners.
        if (retrieveSettings()) {
            Intent intent = new Intent(MainActivity.this, TermsOfServices.class);
            startActivity(intent);
            finish();
        } else {
            initImageBtn.setImageResource(R.drawable.n0);
            // The image and the button do the same thing, so either tap starts GyroActivity.
            initImageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gyroIntentMethod();
                }
            });
            initBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gyroIntentMethod();
                }
            });
        }
    }

    /**
     * Copies the current field into the "initialize" extra, e.g. a stored firstInit of false gives
     * initialize=false unless the menu's init item has already set the field to true.
     */
    private void gyroIntentMethod() {
        Intent intent = new Intent(MainActivity.this, GyroActivity.class);
        if (firstInit) {
            intent.putExtra("initialize", true);
        } else {
            intent.putExtra("initialize", false);
        }
        startActivity(intent);
    }

    /**
     * Refreshes serviceNum, friendNum and firstInit from the shared preferences file and returns
     * isFirstRun, which defaults to true when the key has never been written.
     */
    private boolean retrieveSettings() {

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        boolean isFirstRun = settings.getBoolean("isFirstRun", true);
        serviceNum = settings.getString("serviceNum", null);
        friendNum = settings.getString("friendNum", "");
        firstInit = settings.getBoolean("firstInit", true);

        return isFirstRun;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean consumed = false;
        switch (item.getItemId()) {
            case R.id.action_settings:

                Intent intent = new Intent(MainActivity.this, Settings.class);
                startActivity(intent);
                consumed = true;
                break;

            case R.id.action_help:

                Intent intent1 = new Intent(MainActivity.this, Help.class);
                startActivity(intent1);
                consumed = true;
                break;

            case R.id.action_stats:

                Intent intent2 = new Intent(MainActivity.this, Statistics_Activity.class);
                startActivity(intent2);
                consumed = true;
                break;
            case R.id.action_init:

                // Set before gyroIntentMethod reads it, so this launch passes initialize=true
                // whatever the stored value; the new value is kept only in memory and is not
                // written back to preferences.
                firstInit = true;
                gyroIntentMethod();
                consumed = true;
                break;

            default:
                // Unhandled items go to the superclass, and its result is returned.
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }
}
