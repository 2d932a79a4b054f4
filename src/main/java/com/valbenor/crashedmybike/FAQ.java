package com.valbenor.crashedmybike;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * FAQ screen in which each answer toggles between a short view and a full view.
 */
public class FAQ extends BaseActivity {


    TextView miOSAnswer, miOSAnswerAll, mMagCase, mMagCaseAll, mNoGPSCoordinates,
            mNoGPSCoordinatesAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // set content view to the correct layout
        setContentView(R.layout.activity_faq);

        // add 'home as up' to toolbar
        activateToolbarWithHomeEnabled();

        // interactive views methods
        guiQuestionIOS();
        guiQuestionMagCase();
        guiQuestionGPScoordinates();

    }

    /**
     * Method that controls the interactive views (short/full answer)
     */
    private void guiQuestionIOS() {

        //find widget by id. On top of each other.
        miOSAnswer = (TextView) findViewById(R.id.iOSAnswer);

        // Both views of each answer take the same spot, so only one may be visible at any time.
        miOSAnswerAll = (TextView) findViewById(R.id.iOSAnswer_all);

        // At start only the short answer shows; tapping it shows the full one, and tapping the
        // full one switches back.
        miOSAnswerAll.setVisibility(View.GONE);//set gone

        miOSAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //listener for all answer
                miOSAnswer.setVisibility(View.GONE);//layout hides
                miOSAnswerAll.setVisibility(View.VISIBLE);//layout shows
            }
        });

        miOSAnswerAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                miOSAnswer.setVisibility(View.VISIBLE);
                miOSAnswerAll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Method that controls the interactive views (short/full answer)
     */
    private void guiQuestionMagCase() {

        //find widget by id. On top of each other.
        mMagCase = (TextView) findViewById(R.id.magCaseAnswer);

        // Works like the iOS answer: short and full views in one place, one visible at a time.
        mMagCaseAll = (TextView) findViewById(R.id.magCaseAnswer_all);

        mMagCaseAll.setVisibility(View.GONE);//set gone

        mMagCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //listener for all answer
                mMagCase.setVisibility(View.GONE);//layout hides
                mMagCaseAll.setVisibility(View.VISIBLE);//layout shows
            }
        });

        mMagCaseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMagCase.setVisibility(View.VISIBLE);
                mMagCaseAll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Method that controls the interactive views (short/full answer)
     */
    private void guiQuestionGPScoordinates() {

        //find widget by id. On top of each other.
        mNoGPSCoordinates = (TextView) findViewById(R.id.gpsCoordAnswer);

        // Same toggle pattern; the view IDs are the only difference from the other answers.
        mNoGPSCoordinatesAll = (TextView) findViewById(R.id.gpsCoordAnswerAll);

        mNoGPSCoordinatesAll.setVisibility(View.GONE);//set gone

        mNoGPSCoordinates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //listener for all answer
                mNoGPSCoordinates.setVisibility(View.GONE);//layout hides
                mNoGPSCoordinatesAll.setVisibility(View.VISIBLE);//layout shows
            }
        });

        mNoGPSCoordinatesAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNoGPSCoordinates.setVisibility(View.VISIBLE);
                mNoGPSCoordinatesAll.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_faq, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        // No FAQ menu item is handled here, so every selection goes to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
