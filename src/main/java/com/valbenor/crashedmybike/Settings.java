/*
 * Edit screen for the two emergency numbers, the SOS text and a delay from 0 to 9, all kept in the
 * shared preferences file. onCreate first loads the stored values into fields and then fills the
 * widgets from them. On a first run (isFirstRun true or unset) it shows a warning dialog and a
 * toolbar without the up button. Saving from the menu writes every value, clears isFirstRun and
 * starts MainActivity, which then stops redirecting to the terms screen.
 */
package com.valbenor.crashedmybike;

import android.app.AlertDialog;
import android.app.TaskStackBuilder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Settings extends BaseActivity {

    private final static String LOG_TAG = Settings.class.getSimpleName();

    EditText serviceNumField, sosField, friendNumField;
    String serviceNum, friendNum, sos;
    NumberPicker delayPicker;

    boolean isFirstRun;
    /**
     * Stored under the key "timerDuration"; it defaults to 3 and is shown in the picker.
     */
    int killSwitchDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // On a first run the warning is shown and no up button is offered, because nothing has
        // been saved yet.
        if(retrieveSettings()){
            showFirstAlert();
            activateToolBar();
        } else {
            activateToolbarWithHomeEnabled();
        }

        // These read the fields filled by retrieveSettings above, so they must come after it.
        serviceNumMethod();
        friendMethod();
        delayPickerMethod();
        sosMethod();

        adMethod();
    }

    private void adMethod() {
        AdView mAdView = (AdView) findViewById(R.id.settingsAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.menu_save) {

            serviceNum = serviceNumField.getText().toString();
            friendNum = friendNumField.getText().toString();

            // At least one number is required: with both fields empty only a toast is shown and
            // nothing is stored. For example, an empty service number with a friend number filled
            // in is saved, and the empty number is stored as an empty string.
            if(serviceNum.isEmpty()&friendNum.isEmpty()){

                Toast.makeText(getBaseContext(), getString(R.string.enter_Numbers), Toast.LENGTH_LONG).show();
            } else {
                // Clearing isFirstRun here is what stops MainActivity from sending the user to
                // TermsOfServices on later launches.
                isFirstRun = false;
                killSwitchDuration = delayPicker.getValue();
                sos = sosField.getText().toString();

                Toast.makeText(getBaseContext(), getString(R.string.saved), Toast.LENGTH_SHORT).show();

                // Written before MainActivity starts, so its onCreate reads the new values.
                saveSettings();

                // Go back to the Main Activity and start the cycle.
                Intent intent = new Intent(Settings.this, MainActivity.class);
                startActivity(intent);
            }
        }

        // Up navigation discards any edits in the fields; only the save item writes them.
        if (id == android.R.id.home) {

            Toast.makeText(getBaseContext(), getString(R.string.not_saved), Toast.LENGTH_LONG).show();

            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(this)
                        // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent)
                                // Navigate up to the closest parent
                        .startActivities();
            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                NavUtils.navigateUpTo(this, upIntent);
            }
        }

        // Both handled branches still reach the superclass call, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    //Warning First Launch Alert Dialog to inform about Danger
    public void showFirstAlert(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Settings.this);

        alertDialog.setTitle(getString(R.string.dialog_Warning_Header));

        alertDialog.setMessage(getString(R.string.dialog_Warning_Body));

        // OK only closes the dialog and leaves the settings screen open for editing.
        alertDialog.setPositiveButton(getString(R.string.okButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Cancel finishes the screen and ends the process. Because nothing was saved, isFirstRun
        // stays true, and MainActivity will redirect to TermsOfServices again when it next starts.
        alertDialog.setNegativeButton(getString(R.string.cancel_Button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Settings.this.finish();
                System.exit(0);
            }
        });
        alertDialog.show();
    }

    private void serviceNumMethod() {

        serviceNumField = (EditText) findViewById(R.id.emergServNum_TxtEdit);
        serviceNumField.setText(serviceNum);
    }

    private void friendMethod() {
        friendNumField = (EditText) findViewById(R.id.friend_Number);
        friendNumField.setText(friendNum);
    }

    private void sosMethod() {
        sosField = (EditText) findViewById(R.id.sampleSmsTxtEdit);
        sosField.setText(sos);
    }

    /**
     * The picker offers 0 to 9 and starts at the stored duration, which is 3 when none was saved.
     */
    private void delayPickerMethod() {

        delayPicker = (NumberPicker) findViewById(R.id.delayNumberPicker);

        delayPicker.setMaxValue(9);
        delayPicker.setMinValue(0);
        delayPicker.setValue(killSwitchDuration);
    }

    /**
     * Writes all five values in one edit; commit is synchronous, so they are stored before the
     * caller starts MainActivity.
     */
    private void saveSettings() {

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("isFirstRun", isFirstRun);
        editor.putString("serviceNum", serviceNum);
        editor.putString("friendNum", friendNum);
        editor.putInt("timerDuration", killSwitchDuration);
        editor.putString("sos", sos);

        // Commit the edits!
        editor.commit();

    }

    /**
     * Loads every value into its field and returns isFirstRun. Defaults are empty numbers, a
     * duration of 3, a built-in SOS message, and true when isFirstRun is missing.
     */
    private boolean retrieveSettings() {

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        isFirstRun = settings.getBoolean("isFirstRun", true);
        serviceNum = settings.getString("serviceNum", "");
        friendNum = settings.getString("friendNum", "");
        killSwitchDuration = settings.getInt("timerDuration", 3);
        sos = settings.getString("sos", "Hi! I crashed my bike please help!");

        return isFirstRun;
    }
}
