/*
 * Displays six integer angle values read from the shared preferences file, each with a degree
 * sign, in two groups of three text views. onCreate must load the values before gui shows them.
 * The clear-statistics menu item sets all six to zero, saves them under the same keys and
 * refreshes the views. Any other menu item, including up navigation, is left to the superclass.
 */
package com.valbenor.crashedmybike;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

public class Statistics_Activity extends BaseActivity {

    /**
     * Each of these six values is stored under a preference key identical to its field name.
     */
    private int mMaxLeanAngle;
    private int mMaxFrontAngle;
    private int mMaxLeanEver;
    private int mMaxFrontEver;

    private int mMaxRearAngle;
    private int mMaxRearEver;

    TextView mLeanAngleView, mFrontAngleView, mRearAngleView;
    TextView mLeanAngleEver, mFrontAngleEver, mRearAngleEver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        // Zeroed first, then overwritten by retrieveSettings, which also falls back to 0 for any
        // key not yet stored.
        mMaxLeanAngle = 0;
        mMaxFrontAngle = 0;
        mMaxLeanEver = 0;
        mMaxFrontEver = 0;

        mMaxRearAngle = 0;
        mMaxRearEver = 0;

        activateToolbarWithHomeEnabled();

        // Must run before gui, which only displays the fields and does not read preferences.
        retrieveSettings();

        gui();
    }

    private void gui() {
        mLeanAngleView = (TextView) findViewById(R.id.maxLeanAngleTxt);
        mFrontAngleView = (TextView) findViewById(R.id.maxFrontAngleTxt);
        mRearAngleView = (TextView) findViewById(R.id.maxRearAngleTxt);

        mLeanAngleEver = (TextView) findViewById(R.id.maxTopLeanEver);
        mFrontAngleEver = (TextView) findViewById(R.id.maxTopFrontEver);
        mRearAngleEver = (TextView) findViewById(R.id.maxTopRearEver);

        // Each value is shown as a whole number with a degree sign, e.g. 42 becomes "42º".
        mLeanAngleView.setText(String.valueOf(mMaxLeanAngle) + "º");
        mFrontAngleView.setText(String.valueOf(mMaxFrontAngle) + "º");
        mRearAngleView.setText(String.valueOf(mMaxRearAngle) + "º");

        mLeanAngleEver.setText(String.valueOf(mMaxLeanEver) + "º");
        mFrontAngleEver.setText(String.valueOf(mMaxFrontEver) + "º");
        mRearAngleEver.setText(String.valueOf(mMaxRearEver) + "º");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_statistics, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        boolean consumed = false;

        // Clearing sets all six values to zero, saves them, then writes the zeros into the six
        // views already found by gui.
        if (item.getItemId() == R.id.menu_clear_stats) {

            mMaxLeanAngle = 0;
            mMaxFrontAngle = 0;
            mMaxRearAngle = 0;
            mMaxLeanEver = 0;
            mMaxFrontEver = 0;
            mMaxRearEver = 0;

            // commit is synchronous, so the zeros are in the preferences file before the toast
            // appears.
            saveSettings();

            Toast toast = Toast.makeText(getApplicationContext(), "Statistics Reset!", Toast.LENGTH_LONG);
            toast.show();

            mLeanAngleView.setText(String.valueOf(mMaxLeanAngle) + "º");
            mFrontAngleView.setText(String.valueOf(mMaxFrontAngle) + "º");
            mRearAngleView.setText(String.valueOf(mMaxRearAngle) + "º");

            mLeanAngleEver.setText(String.valueOf(mMaxLeanEver) + "º");
            mFrontAngleEver.setText(String.valueOf(mMaxFrontEver) + "º");
            mRearAngleEver.setText(String.valueOf(mMaxRearEver) + "º");

            consumed = true;
        } else {
            // Every other item, including the up button enabled in onCreate, is passed to the
            // superclass.
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    /**
     * Writes the six values under keys equal to their field names, the same keys that
     * retrieveSettings reads.
     */
    private void saveSettings() {

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("mMaxLeanAngle", mMaxLeanAngle);
        editor.putInt("mMaxFrontAngle", mMaxFrontAngle);
        editor.putInt("mMaxRearAngle", mMaxRearAngle);

        editor.putInt("mMaxLeanEver", mMaxLeanEver);
        editor.putInt("mMaxFrontEver", mMaxFrontEver);
        editor.putInt("mMaxRearEver", mMaxRearEver);

        // Commit the edits!
        editor.commit();

    }

    /**
     * Fills the six fields from preferences, using 0 for any key that has never been written.
     */
    private void retrieveSettings() {

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        mMaxFrontAngle = settings.getInt("mMaxFrontAngle", 0);
        mMaxRearAngle = settings.getInt("mMaxRearAngle", 0);
        mMaxLeanAngle = settings.getInt("mMaxLeanAngle", 0);

        mMaxLeanEver = settings.getInt("mMaxLeanEver", 0);
        mMaxFrontEver = settings.getInt("mMaxFrontEver", 0);
        mMaxRearEver = settings.getInt("mMaxRearEver", 0);
    }
}
