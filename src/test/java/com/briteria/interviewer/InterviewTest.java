/*
 * Robolectric tests that walk the question screen against the test server. They cover the intro
 * and its three-checkbox gate, the thinking countdown that opens the answer recorder, the end of
 * the interview after the last question, and the reset when the user leaves mid-interview. Each
 * test starts from Harness, which resets the server settings, the question cache and the
 * permissions.
 */
package com.briteria.interviewer;

import static com.briteria.interviewer.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.briteria.interviewer.ai.R;
import com.briteria.interviewer.cache.QuestionCache;
import com.briteria.interviewer.server.InterviewServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The interview screen leads through the questions. */
@RunWith(RobolectricTestRunner.class)
public class InterviewTest {
    /**
     * Reads a TextView's current text as a String. The cast fails if the id names a view of
     * another type.
     */
    static String textOf(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void introThenEachQuestionWithItsCountdown() throws Exception {
        MainActivity activity = openSetting(2);
        // The looper clock is advanced by a second before capturing, as Harness.openQuestions also
        // does.
        idleFor(1000);
        activity.findViewById(R.id.setting_capture).performClick();
        idle();
        assertEquals("Bruno Keller", textOf(activity, R.id.recruiterName));
        // The intro states the question count and the total answer time, here 3 questions and 2
        // min 15 s, through the content_introduce string.
        assertEquals(activity.getString(R.string.content_introduce, 3, "2 min 15 s"), textOf(activity, R.id.multicontent));
        View ready = activity.findViewById(R.id.button);
        ((CheckBox) activity.findViewById(R.id.check1)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.check2)).setChecked(true);
        // With two of the three boxes ticked, Ready must still be off. It turns on only after the
        // third box.
        assertFalse(ready.isEnabled());
        ((CheckBox) activity.findViewById(R.id.check3)).setChecked(true);
        assertTrue(ready.isEnabled());

        ready.performClick();
        assertEquals("1", textOf(activity, R.id.circle));
        assertTrue(textOf(activity, R.id.textTopic).startsWith("Watch the customer message"));
        // The first question allows 15 s of thinking and 40 s of answering, and the counter starts
        // from the 15.
        assertEquals(activity.getString(R.string.about_question, 15, "0 min 40 s"), textOf(activity, R.id.textStep));
        assertEquals("15", textOf(activity, R.id.counter));
        tick(3000);
        // After 3 s of ticks the counter has dropped by one per second, to 12.
        assertEquals("12", textOf(activity, R.id.counter));
        Fragment question = fragment(activity, "question");
        // No recorder child exists yet. It appears once the countdown has run out, and 3 s plus
        // 12.5 s = 15.5 s is past the 15 s limit.
        assertNull(child(question, "VideoFragment"));
        tick(12500);
        assertNotNull(child(question, "VideoFragment"));
    }

    @Test
    public void interviewWelcomeTextIsTheIntro() throws Exception {
        MainActivity activity = JobTest.openAgreement();
        activity.findViewById(R.id.agreeButton).performClick();
        idle();
        ((CheckBox) activity.findViewById(R.id.policyCheckBox)).setChecked(true);
        activity.findViewById(R.id.continueButton).performClick();
        idle();
        idleFor(1000);
        activity.findViewById(R.id.setting_capture).performClick();
        idle();
        assertEquals(QuestionCache.getInstance().getQuestionSet().getInterview().getWelcome(), textOf(activity, R.id.multicontent));
    }

    @Test
    public void lastAnswerFinishesTheInterview() throws Exception {
        InterviewServer server = server();
        MainActivity activity = openQuestions();
        Fragment question = fragment(activity, "question");
        // The first click starts question 1. The second ends its countdown early, so the recorder
        // is already present without any ticking.
        activity.findViewById(R.id.button).performClick();
        activity.findViewById(R.id.button).performClick();
        idle();
        assertNotNull(child(question, "VideoFragment"));
        // Skipping the first answer moves the circle on to question 2.
        activity.findViewById(R.id.skipButton).performClick();
        idle();
        assertEquals("2", textOf(activity, R.id.circle));

        activity.findViewById(R.id.button).performClick();
        idle();
        // Question 2 is actually recorded. After the waits and the record click, the test waits
        // until question 3 is shown, then checks that the newest upload carries question id cd-q2.
        tick(6500);
        activity.findViewById(R.id.recordButton).performClick();
        tick(1500);
        // isAdded is checked alongside the circle text, so the read happens only while the
        // question screen is still attached.
        waitFor(() -> question.isAdded() && "3".equals(textOf(activity, R.id.circle)));
        assertEquals("cd-q2", server.getUploads().get(server.getUploads().size() - 1).getQuestionId());

        activity.findViewById(R.id.button).performClick();
        idle();
        activity.findViewById(R.id.skipButton).performClick();
        idle();
        // Skipping the third and last question shows the finish message and returns to the
        // serial-entry screen.
        assertEquals(text(R.string.message_interview_finish), dialogMessage());
        assertTrue(showing("serial", activity));
    }

    @Test
    public void leavingDuringTheInterviewResetsItAndSkipsTheAnswer() throws Exception {
        InterviewServer server = server();
        MainActivity activity = openQuestions();
        activity.findViewById(R.id.button).performClick();
        // 15.5 s of ticks outlasts the first question's 15 s countdown, so the skip acts on the
        // open recorder.
        tick(15500);
        activity.findViewById(R.id.skipButton).performClick();
        idle();
        activity.findViewById(R.id.button).performClick();
        idle();
        tick(2000);
        // A back press during a question is ignored, and the question screen stays resumed.
        activity.onBackPressed();
        assertTrue(showing("question", activity));

        int uploads = server.getUploads().size();
        // userLeaving alone clears the cached questions. The upload count taken just before must
        // be unchanged after the activity cycles back, so the answer under way is not sent.
        controller.userLeaving();
        assertFalse(QuestionCache.getInstance().hasQuestions());
        // A full pause-to-resume cycle after leaving lands on the serial-entry screen.
        controller.pause().stop().restart().start().resume();
        tick(3000);
        assertTrue(showing("serial", activity));
        assertEquals(uploads, server.getUploads().size());
    }
}
