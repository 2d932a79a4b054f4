/*
 * Sets up the toolbar with home enabled, then wires each of three buttons in the help layout to
 * start its own page activity.
 */
package com.valbenor.crashedmybike;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Help screen that leads to the FAQ, the crash detected help and the terms
 */
public class Help extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        activateToolbarWithHomeEnabled();

        openOnClick(R.id.faqButton, FAQ.class);
        openOnClick(R.id.crashDetectedHelpButton, CrashDetectedHelp.class);
        openOnClick(R.id.termsButton, TermsOfServices.class);
    }

    /**
     * Each tap starts a fresh instance of page from this screen. buttonId must be in
     * activity_help, or findViewById returns null and setting the listener throws.
     */
    private void openOnClick(int buttonId, final Class<?> page) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Help.this, page));
            }
        });
    }
}
