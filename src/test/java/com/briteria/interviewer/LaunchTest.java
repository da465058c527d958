/*
 * Checks the version lookup MainActivity makes at launch. A newer server version shows a dialog
 * whose positive button opens the download link. An equal version, or a version URL that cannot be
 * reached, shows no dialog and still hides the loading spinner.
 */
package com.briteria.interviewer;

import static com.briteria.interviewer.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.WhichButton;
import com.briteria.interviewer.ai.R;
import com.briteria.interviewer.request.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launch's version check. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void newerServerVersionOffersTheUpgradeLink() throws Exception {
        // The server's version is set to "1.2.0" before the start, so the app sees a newer
        // release.
        server().setVersion("1.2.0");
        MainActivity activity = start().get();
        assertEquals(View.GONE, activity.findViewById(R.id.loadingProgress).getVisibility());
        assertEquals(text(R.string.message_new_version), dialogMessage());

        clickDialog(WhichButton.POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://download.example/app", intent.getDataString());
    }

    @Test
    public void sameVersionOrUnreachableServerShowsNothing() throws Exception {
        launch();
        assertNull(dialogMessage());

        server();
        // Port 1 on localhost normally refuses connections, so the version request fails at once.
        ApiConfig.INSTANCE.setVersionUrl("http://127.0.0.1:1/rest/version/get");
        MainActivity activity = start().get();
        assertEquals(View.GONE, activity.findViewById(R.id.loadingProgress).getVisibility());
        assertNull(dialogMessage());
    }

}
