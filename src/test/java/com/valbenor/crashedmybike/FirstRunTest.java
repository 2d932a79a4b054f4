/*
 * Walks a first run as a phone would. The launcher screen finishes at once and hands on to the
 * terms. The terms' Next button only toasts until the agreement box is ticked, and then it opens
 * Settings with a warning dialog. The dialog's positive button closes the dialog while Settings
 * stays open.
 */
package com.valbenor.crashedmybike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1: a new user goes from the launcher through the terms to Settings and its warning. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void newUserAgreesToTheTermsAndGetsTheWarning() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        TermsOfServices tos = Phone.next(main, TermsOfServices.class);
        tos.findViewById(R.id.nextButton).performClick();
        assertEquals(tos.getString(R.string.toast_terms_agree_toast), ShadowToast.getTextOfLatestToast());
        // Without the tick, no screen is started.
        assertNull(shadowOf(tos).getNextStartedActivity());

        tos.findViewById(R.id.iAgreeCheckBox).performClick();
        tos.findViewById(R.id.nextButton).performClick();
        Settings settingsScreen = Phone.next(tos, Settings.class);
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(settingsScreen.getString(R.string.dialog_Warning_Header), shadowOf(warning).getTitle());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button dismisses the dialog through a message on the main looper, so the looper is
        // run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(warning.isShowing());
        assertFalse(settingsScreen.isFinishing());
    }
}
