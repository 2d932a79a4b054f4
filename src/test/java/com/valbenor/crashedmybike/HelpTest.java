/*
 * Follows each Help button to its page and checks what that page does. The FAQ swaps a short
 * answer for the full one and back on taps. The crash help shows the countdown picture. The terms
 * opened from here hide the agreement box and the Next button.
 */
package com.valbenor.crashedmybike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 9: Help leads to the FAQ, the crash detected help and the read-only terms. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpLeadsToEachPage() {
        // Past the first run, so the launcher screen stays open instead of handing on to the
        // terms.
        Phone.prefs().edit().putBoolean("isFirstRun", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_help);
        // Help stays open while each page is started from it, and Phone.next reads its started
        // intents in order.
        Help help = Phone.next(main, Help.class);

        help.findViewById(R.id.faqButton).performClick();
        FAQ faq = Phone.next(help, FAQ.class);
        View answer = faq.findViewById(R.id.magCaseAnswer), fullAnswer = faq.findViewById(R.id.magCaseAnswer_all);
        // Tapping the short answer hides it and shows the full one; tapping the full one swaps
        // them back.
        answer.performClick();
        assertEquals(View.GONE, answer.getVisibility());
        assertEquals(View.VISIBLE, fullAnswer.getVisibility());
        fullAnswer.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(View.GONE, fullAnswer.getVisibility());

        help.findViewById(R.id.crashDetectedHelpButton).performClick();
        ImageView picture = (ImageView) Phone.next(help, CrashDetectedHelp.class).findViewById(R.id.crashedCountdownScreen);
        assertEquals(R.drawable.crash_detected_countdown, shadowOf(picture.getDrawable()).getCreatedFromResId());

        help.findViewById(R.id.termsButton).performClick();
        TermsOfServices terms = Phone.next(help, TermsOfServices.class);
        assertEquals(View.GONE, terms.findViewById(R.id.iAgreeCheckBox).getVisibility());
        assertEquals(View.GONE, terms.findViewById(R.id.nextButton).getVisibility());
    }
}
