/*
 * Robolectric tests of the screens between the serial code and the camera setting. They cover the
 * extra agreement shown for code AB1234, and the job screen with its recruiter details, policy
 * links and policy checkbox. They also cover the self-test's e-mail prompt and its reminder. Tests
 * chain through the Harness helpers and SerialTest.submit.
 */
package com.briteria.interviewer;

import static com.briteria.interviewer.Harness.*;
import static com.briteria.interviewer.SerialTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.briteria.interviewer.ai.R;
import com.briteria.interviewer.cache.QuestionCache;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The extra agreement and the job screen. */
@RunWith(RobolectricTestRunner.class)
public class JobTest {
    /**
     * Launches a fresh activity and submits AB1234, a code that brings up the extra agreement,
     * unlike CD5678 in Harness. It then waits until that screen is resumed. InterviewTest reuses
     * this helper too.
     */
    static MainActivity openAgreement() throws Exception {
        MainActivity activity = launch().get();
        submit(activity, "AB1234");
        waitFor(() -> showing("extraAgreement", activity));
        return activity;
    }

    @Test
    public void agreeOpensTheJobAndDisagreeTheEntryScreen() throws Exception {
        MainActivity activity = openAgreement();
        activity.findViewById(R.id.agreeButton).performClick();
        idle();
        assertTrue(showing("jobs", activity));

        // Each launch replaces Harness.controller, so every step works on the activity its own
        // launch returned.
        MainActivity second = openAgreement();
        second.findViewById(R.id.disagreeButton).performClick();
        idle();
        assertTrue(showing("serial", second));

        openAgreement();
        // Recreating the activity while the agreement shows drops back to the serial-entry screen.
        // That is why the new activity is fetched again through controller.get().
        controller.recreate();
        idle();
        assertTrue(showing("serial", controller.get()));
    }

    @Test
    public void jobScreenShowsTheJobAndItsPolicies() throws Exception {
        MainActivity activity = openAgreement();
        activity.findViewById(R.id.agreeButton).performClick();
        idle();
        assertEquals("Alice Martin", ((TextView) activity.findViewById(R.id.recruiterName)).getText().toString());
        assertEquals("Talent Acquisition Lead", ((TextView) activity.findViewById(R.id.recruiterTitle)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.jobDescription)).getText().length() > 0);
        // A non-null controller means the avatar and logo views were each given an image to load.
        assertNotNull(((SimpleDraweeView) activity.findViewById(R.id.recruiterAvatar)).getController());
        assertNotNull(((SimpleDraweeView) activity.findViewById(R.id.companyLogo)).getController());

        // links and pages are parallel arrays. Each link opens a dialog whose WebView loads the
        // matching page, and the positive button closes it before the next link is tried.
        int[] links = {R.id.termsOfUse, R.id.acceptableUsePolicy, R.id.privacyPolicy};
        String[] pages = {"terms-of-use", "acceptable-use-policy", "privacy-policy"};
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            WebView page = (WebView) DialogCustomViewExtKt.getCustomView(dialog());
            assertEquals("https://hiring-portal.example/" + pages[i], shadowOf(page).getLastLoadedUrl());
            clickDialog(WhichButton.POSITIVE);
        }

        // Continue with the policy box unticked shows message_need_agree_policy and stays on the
        // job screen. Once the box is ticked, continue opens the camera setting screen.
        activity.findViewById(R.id.continueButton).performClick();
        assertEquals(text(R.string.message_need_agree_policy), dialogMessage());
        clickDialog(WhichButton.POSITIVE);
        ((CheckBox) activity.findViewById(R.id.policyCheckBox)).setChecked(true);
        activity.findViewById(R.id.continueButton).performClick();
        idle();
        assertTrue(showing("setting", activity));
    }

    /** Starts the self-test and continues on its job screen with the policy box ticked. */
    private static MainActivity continueSelfTest() throws Exception {
        MainActivity activity = launch().get();
        // serial_return starts the self-test with no code and still reaches the job screen.
        activity.findViewById(R.id.serial_return).performClick();
        waitFor(() -> showing("jobs", activity));
        ((CheckBox) activity.findViewById(R.id.policyCheckBox)).setChecked(true);
        activity.findViewById(R.id.continueButton).performClick();
        idle();
        return activity;
    }

    @Test
    public void selfTestAsksForAnEmailAndAReminder() throws Exception {
        MainActivity activity = continueSelfTest();
        // Text that is not an e-mail address is refused with message_input_email, and the prompt
        // is asked again. A valid address is stored in the question cache and reveals the
        // reminder.
        DialogInputExtKt.getInputField(dialog()).setText("not an address");
        clickDialog(WhichButton.POSITIVE);
        assertEquals(text(R.string.message_input_email), dialogMessage());
        DialogInputExtKt.getInputField(dialog()).setText("ada@example.com");
        clickDialog(WhichButton.POSITIVE);
        assertEquals("ada@example.com", QuestionCache.getInstance().getEmail());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reminderContainer).getVisibility());

        // Confirm with understandCheck unticked shows message_need_understand. After ticking it,
        // confirm opens the camera setting screen.
        activity.findViewById(R.id.confirmButton).performClick();
        assertEquals(text(R.string.message_need_understand), dialogMessage());
        clickDialog(WhichButton.POSITIVE);
        ((CheckBox) activity.findViewById(R.id.understandCheck)).setChecked(true);
        activity.findViewById(R.id.confirmButton).performClick();
        idle();
        assertTrue(showing("setting", activity));
    }

    @Test
    public void reminderCancelReturnsToTheEntryScreen() throws Exception {
        MainActivity activity = continueSelfTest();
        DialogInputExtKt.getInputField(dialog()).setText("ada@example.com");
        clickDialog(WhichButton.POSITIVE);
        // Cancel on the reminder leaves the self-test and returns to the serial-entry screen.
        activity.findViewById(R.id.cancelButton).performClick();
        idle();
        assertTrue(showing("serial", activity));
    }
}
