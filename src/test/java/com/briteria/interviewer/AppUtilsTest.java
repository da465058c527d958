/*
 * Tests the version comparison and the duration formatters. They run under Robolectric so the word
 * form can read the app's string resources.
 */
package com.briteria.interviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briteria.interviewer.dialog.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the version check and the timers rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    @Test
    public void versionComparesPartByPart() {
        assertTrue(AppUtils.INSTANCE.isNewerVersion("1.1.20", "1.1.19"));
        // Parts are compared as numbers, not as text. So 2.0 beats 1.9.99 at the first part, even
        // though it is the shorter string.
        assertTrue(AppUtils.INSTANCE.isNewerVersion("2.0", "1.9.99"));
        // Spaces inside the string are tolerated, so " 1.2 .0" reads as 1.2.0 and beats 1.1.19 at
        // its second part. Equal versions and an empty string are never newer.
        assertTrue(AppUtils.INSTANCE.isNewerVersion(" 1.2 .0", "1.1.19"));
        assertFalse(AppUtils.INSTANCE.isNewerVersion("1.1.19", "1.1.19"));
        assertFalse(AppUtils.INSTANCE.isNewerVersion("1.0.0", "1.1.19"));
        assertFalse(AppUtils.INSTANCE.isNewerVersion("", "1.1.19"));
    }

    @Test
    public void durationsFormatAsClockAndWords() {
        // Under an hour the clock form shows only minutes and seconds, so 48 gives 00:48. 3665 is
        // 1 h 1 min 5 s and gives 01:01:05. The word form drops a zero seconds part, so 120 gives
        // "2 min" but 90 gives "1 min 30 s".
        assertEquals("00:48", AppUtils.INSTANCE.formatDuration(48));
        assertEquals("01:01:05", AppUtils.INSTANCE.formatDuration(3665));
        assertEquals("2 min", AppUtils.INSTANCE.formatMinutesSeconds(RuntimeEnvironment.getApplication().getResources(), 120));
        assertEquals("1 min 30 s", AppUtils.INSTANCE.formatMinutesSeconds(RuntimeEnvironment.getApplication().getResources(), 90));
    }
}
