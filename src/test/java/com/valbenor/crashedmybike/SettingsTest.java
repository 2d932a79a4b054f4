/*
 * Drives the Settings screen through its save menu and Up. Saving needs at least one number, then
 * stores both numbers, the SOS text and the delay picker value, which a fresh Settings screen
 * reads back. Leaving by Up without saving stores nothing.
 */
package com.valbenor.crashedmybike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the numbers, SOS text and delay are saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsAreSavedAndReadBackButNotWithoutANumber() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // With no number entered, saving only shows a toast and writes no service number.
        shadowOf(settings).clickMenuItem(R.id.menu_save);
        assertEquals(settings.getString(R.string.enter_Numbers), ShadowToast.getTextOfLatestToast());
        assertFalse(Phone.prefs().contains("serviceNum"));

        // Only the friend number is filled in, which is enough to save.
        text(settings, R.id.friend_Number).setText("5550100");
        text(settings, R.id.sampleSmsTxtEdit).setText("Fell off! ");
        ((NumberPicker) settings.findViewById(R.id.delayNumberPicker)).setValue(5);
        shadowOf(settings).clickMenuItem(R.id.menu_save);
        assertEquals(settings.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        Phone.started(settings, MainActivity.class);

        Settings again = Robolectric.buildActivity(Settings.class).setup().get();
        // The empty service number reads back as empty text.
        assertEquals("", text(again, R.id.emergServNum_TxtEdit).getText().toString());
        assertEquals("5550100", text(again, R.id.friend_Number).getText().toString());
        assertEquals("Fell off! ", text(again, R.id.sampleSmsTxtEdit).getText().toString());
        assertEquals(5, ((NumberPicker) again.findViewById(R.id.delayNumberPicker)).getValue());
    }

    @Test
    public void upWithoutSavingSaysNotSaved() {
        Phone.prefs().edit().putBoolean("isFirstRun", false).commit();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        text(settings, R.id.emergServNum_TxtEdit).setText("112");

        // Up after an unsaved edit shows the not-saved toast and keeps the edit out of the
        // preferences.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertEquals(settings.getString(R.string.not_saved), ShadowToast.getTextOfLatestToast());
        assertFalse(Phone.prefs().contains("serviceNum"));
    }

    private static EditText text(Settings settings, int id) {
        return (EditText) settings.findViewById(id);
    }
}
