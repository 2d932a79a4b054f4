package com.valbenor.crashedmybike;

import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

/**
 * This class defines contents of the base activity
 * Provides method to activate the toolbar
 */
public class BaseActivity extends ActionBarActivity {

    /**
     * The simple class name is the tag, so subclasses still log under this class's name.
     */
    private String LOG_TAG = BaseActivity.class.getSimpleName();
    private Toolbar mToolbar;
    public static final String PREFS_NAME = "MyPrefsFile";

    // method to activate toolbar
    protected Toolbar activateToolBar() {

        Log.v(LOG_TAG, "activateToolBar()");

        // Grab the toolbar
        if (mToolbar == null) {
            // Looked up only once; an activity whose layout lacks app_bar gets null and no action
            // bar is set.
            mToolbar = (Toolbar) findViewById(R.id.app_bar);
            if (mToolbar != null) {
                // Attach the toolbar to the corresponding actionbar
                setSupportActionBar(mToolbar);
            }
        }
        return mToolbar;
    }

    // method to add 'home as up' to toolbar
    protected Toolbar activateToolbarWithHomeEnabled() {

        activateToolBar();
        if (mToolbar != null) {
            // Safe only because setSupportActionBar ran on this toolbar, so getSupportActionBar is
            // not null here.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        return mToolbar;
    }
}
