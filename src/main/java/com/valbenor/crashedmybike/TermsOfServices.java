package com.valbenor.crashedmybike;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

/**
 * Terms screen. On first run the user must tick the box to reach Settings; later it is read-only.
 */
public class TermsOfServices extends BaseActivity {

    Button nextButton;
    CheckBox iAgreeBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);

        nextButton = (Button) findViewById(R.id.nextButton);
        iAgreeBox = (CheckBox) findViewById(R.id.iAgreeCheckBox);

        // First run shows the checkbox and Next button with no up arrow. Afterwards both are
        // hidden and up is enabled.
        if(retrieveSettings()){
            checkboxNGUI();
        } else {
            checkboxNonGUI();
        }
    }

    private void checkboxNonGUI() {
        activateToolbarWithHomeEnabled();

        nextButton.setVisibility(View.GONE);
        iAgreeBox.setVisibility(View.GONE);
    }

    public void checkboxNGUI() {

        activateToolBar();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // read from the box itself, which keeps its tick when the screen is rebuilt
                if (iAgreeBox.isChecked()) {
                    Intent settingsIntent = new Intent(TermsOfServices.this, Settings.class);
                    startActivity(settingsIntent);
                    // Finishing here means Back from Settings does not return to the terms.
                    finish();
                } else {
                    Toast.makeText(TermsOfServices.this.getBaseContext(), getString(R.string.toast_terms_agree_toast),
                            Toast.LENGTH_SHORT).show();
                }

            }


        });
    }

    private boolean retrieveSettings() {

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The key is absent until Settings saves, so this defaults to a first run.
        boolean isFirstRun = settings.getBoolean("isFirstRun", true);

        return isFirstRun;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_terms_of_services, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        if (item.getItemId() == android.R.id.home) {

            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(this)
                        // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent)
                                // Navigate up to the closest parent
                        .startActivities();
                // Both up branches finish this screen so it is not left under the parent.
                finish();
            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                NavUtils.navigateUpTo(this, upIntent);
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
