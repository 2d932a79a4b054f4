package com.valbenor.crashedmybike;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

/**
 * This class controls the Crash Detected Help app GUI
 */
public class CrashDetectedHelp extends BaseActivity {

    ImageView crashedCountdownImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // set content view to the correct layout
        setContentView(R.layout.activity_crash_detected_help);

        // add 'home as up' to toolbar
        activateToolbarWithHomeEnabled();

        // user interface method
        guiMethod();
    }

    /**
     * User interface method
     */
    private void guiMethod() {

        // find View By Id
        crashedCountdownImage = (ImageView) findViewById(R.id.crashedCountdownScreen);
        // Assumes the layout defines crashedCountdownScreen; otherwise this line throws a
        // NullPointerException.
        crashedCountdownImage.setImageResource(R.drawable.crash_detected_countdown);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_crash_detected_help, menu);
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
        } else if (id == android.R.id.home) {

            // this method enables going back to parent activity
            Intent upIntent = NavUtils.getParentActivityIntent(this);

            // True when this activity was opened from another task, so the parent stack must be
            // rebuilt rather than reused.
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // Starts the parent together with its own parents so that Back from there behaves
                // as in a normal launch.
                TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent)
                        .startActivities();
                finish();
            } else {

                // Finishing here as well makes sure this screen leaves the back stack even if
                // navigateUpTo kept it.
                NavUtils.navigateUpTo(this, upIntent);
                finish();
            }
        }
        // The home item still reaches the superclass after navigation, so other handling is not
        // skipped.
        return super.onOptionsItemSelected(item);
    }
}
