/*
 * Exercises the access-code entry screen against the local server. "AB1234" leads to an extra
 * agreement and "CD5678" to the job screen. A refused code shows the server's message, and an
 * unreachable address shows the connect-failure dialog; both leave the entry screen up. Also
 * covered: the input filter, a launch link carrying the code, the self-test path and its
 * back-press dialog, the ten-tap logo dialog that edits the server address, and the product-site
 * link.
 */
package com.briteria.interviewer;

import static com.briteria.interviewer.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.briteria.interviewer.ai.R;
import com.briteria.interviewer.cache.QuestionCache;
import com.briteria.interviewer.request.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The access-code screen. */
@RunWith(RobolectricTestRunner.class)
public class SerialTest {
    /**
     * Types a code into the field and taps submit; UploadTest uses it too.
     */
    static void submit(MainActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.input_serial)).setText(code);
        activity.findViewById(R.id.serial_submit).performClick();
    }

    @Test
    public void codeOpensTheAgreementOrTheJobScreen() throws Exception {
        MainActivity activity = launch().get();
        submit(activity, "AB1234");
        // "AB1234" leads to an agreement with text, while "CD5678" goes straight to the job screen
        // with its recruiter's name.
        waitFor(() -> showing("extraAgreement", activity));
        assertTrue(((TextView) activity.findViewById(R.id.agreementText)).getText().length() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.loadingProgress).getVisibility());

        MainActivity second = launch().get();
        submit(second, "CD5678");
        waitFor(() -> showing("jobs", second));
        assertEquals("Bruno Keller", ((TextView) second.findViewById(R.id.recruiterName)).getText().toString());
    }

    @Test
    public void refusedCodeShowsTheServersMessageAndFailureTheConnectDialog() throws Exception {
        MainActivity activity = launch().get();
        submit(activity, "ZZ9999");
        waitFor(() -> dialogMessage() != null);
        // The message includes the refused code, so it comes from the server rather than a fixed
        // string.
        assertTrue(dialogMessage().contains("ZZ9999"));
        assertTrue(showing("serial", activity));

        // Port 1 refuses connections, so the submit fails and the connect-failed dialog appears.
        ApiConfig.INSTANCE.setBaseUrl("http://127.0.0.1:1");
        MainActivity offline = start().get();
        submit(offline, "AB1234");
        waitFor(() -> text(R.string.message_connect_failed).equals(dialogMessage()));
        assertTrue(showing("serial", offline));
    }

    @Test
    public void entryTakesCapitalsUpToTenAndWantsSix() throws Exception {
        MainActivity activity = launch().get();
        EditText input = activity.findViewById(R.id.input_serial);
        // "ab12345678xy" shows as "AB12345678": letters are upper-cased and input stops at ten
        // characters.
        input.setText("ab12345678xy");
        assertEquals("AB12345678", input.getText().toString());

        // Five characters, one short of six, only shows a tip in the message view: no dialog and
        // no change of screen.
        submit(activity, "AB123");
        idle();
        assertEquals(text(R.string.message_tip_inputted_serial), ((TextView) activity.findViewById(R.id.message)).getText().toString());
        assertNull(dialog());
        assertTrue(showing("serial", activity));
    }

    @Test
    public void launchLinkPrefillsTheCode() throws Exception {
        server();
        resetCache();
        grantPermissions();
        // The "serial" query parameter fills the field and also becomes the cache's token.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://hr.example/hrda?serial=XX1234"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        assertEquals("XX1234", ((EditText) activity.findViewById(R.id.input_serial)).getText().toString());
        assertEquals("XX1234", QuestionCache.getInstance().getToken());

        // A link without "serial" just leaves the entry screen showing.
        Intent shortLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://hr.example/hrda?a=1"));
        MainActivity other = Robolectric.buildActivity(MainActivity.class, shortLink).setup().get();
        assertTrue(showing("serial", other));
    }

    @Test
    public void selfTestStartsFreshAndBackAsksToQuit() throws Exception {
        MainActivity activity = launch().get();
        // A stored "question" flag in the intro preferences lets the test see that starting the
        // self-test clears them.
        activity.getSharedPreferences("material_intro_preferences", 0).edit().putBoolean("question", true).commit();
        activity.findViewById(R.id.serial_return).performClick();
        waitFor(() -> showing("jobs", activity));
        assertTrue(QuestionCache.getInstance().isFresh());
        assertTrue(activity.getSharedPreferences("material_intro_preferences", 0).getAll().isEmpty());

        // Back on the self-test's job screen asks first; confirming returns to the entry screen
        // with the questions cleared.
        activity.onBackPressed();
        assertEquals(text(R.string.message_quit_self_test), dialogMessage());
        clickDialog(WhichButton.POSITIVE);
        assertTrue(showing("serial", activity));
        assertFalse(QuestionCache.getInstance().hasQuestions());
    }

    @Test
    public void tenLogoTapsChangeTheServerAddress() throws Exception {
        MainActivity activity = launch().get();
        String address = ApiConfig.INSTANCE.getBaseUrl();
        // The address is broken first, so the later submit succeeds only if the dialog really set
        // the address back.
        ApiConfig.INSTANCE.setBaseUrl("http://127.0.0.1:1");
        // Nine taps open nothing; the tenth opens an input dialog holding the address.
        for (int i = 0; i < 9; i++) activity.findViewById(R.id.App_logo).performClick();
        assertNull(dialog());
        activity.findViewById(R.id.App_logo).performClick();
        idle();
        DialogInputExtKt.getInputField(dialog()).setText(address);
        clickDialog(WhichButton.POSITIVE);

        submit(activity, "CD5678");
        waitFor(() -> showing("jobs", activity));
    }

    @Test
    public void siteLinkOpensTheProductSite() throws Exception {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.link).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.product-site.example", intent.getDataString());
    }
}
