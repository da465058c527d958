/*
 * Robolectric tests of a video question in the interview flow: each opens the question screen,
 * then checks the skip button, the back handling and what follows the video's end or a playback
 * failure. The first test reaches the video by clicking the button twice. The other two build
 * their own video question with video() and hand it straight to QuestionFragment.onVideoQuestion.
 */
package com.briteria.interviewer;

import static com.briteria.interviewer.Harness.*;
import static com.briteria.interviewer.InterviewTest.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.briteria.interviewer.ai.R;
import com.briteria.interviewer.fragments.QuestionFragment;
import com.briteria.interviewer.response.item.QuestionItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A video question. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @Test
    public void videoPlaysToItsEndThenTheNextQuestion() throws Exception {
        MainActivity activity = openQuestions();
        Fragment question = fragment(activity, "question");
        activity.findViewById(R.id.button).performClick();
        activity.findViewById(R.id.button).performClick();
        idle();
        assertNotNull(child(question, "VideoFragment"));
        assertEquals("1", textOf(activity, R.id.topicCircle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.skipButton).getVisibility());
        // A skippable video leaves no enabled back callback; unskippableVideoBlocksBack covers the
        // opposite case by checking that back does not finish the activity.
        assertFalse(activity.getOnBackPressedDispatcher().hasEnabledCallbacks());
        // Polls at most 100 rounds of tick(100) and stops as soon as the video fragment is gone,
        // so the next assertion fails if the video never ends.
        for (int i = 0; i < 100 && child(question, "VideoFragment") != null; i++) tick(100);
        assertNull(child(question, "VideoFragment"));
        assertEquals("2", textOf(activity, R.id.circle));
        // No snackbar after a normal end; a failed playback shows one, as
        // playbackErrorShowsAMessageAndMovesOn checks.
        assertNull(activity.findViewById(R.id.snackbar_text));
    }

    @Test
    public void unskippableVideoBlocksBack() throws Exception {
        MainActivity activity = openQuestions();
        QuestionFragment question = (QuestionFragment) fragment(activity, "question");
        activity.findViewById(R.id.button).performClick();
        question.onVideoQuestion(video("/files/question.mp4", false));
        idle();
        // can_skip false is expected to make the skip button INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.skipButton).getVisibility());
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        assertNotNull(child(question, "VideoFragment"));

        // After recreation the test expects the serial screen, not the video, to be showing.
        controller.recreate();
        idle();
        assertTrue(showing("serial", controller.get()));
    }

    @Test
    public void playbackErrorShowsAMessageAndMovesOn() throws Exception {
        MainActivity activity = openQuestions();
        QuestionFragment question = (QuestionFragment) fragment(activity, "question");
        activity.findViewById(R.id.button).performClick();
        // The test expects this url to fail to play, which should remove the video and show
        // text_play_failed.
        question.onVideoQuestion(video("/files/missing.mp4", true));
        idle();
        for (int i = 0; i < 100 && child(question, "VideoFragment") != null; i++) tick(100);
        assertNull(child(question, "VideoFragment"));
        assertEquals(text(R.string.text_play_failed), textOf(activity, R.id.snackbar_text));
        assertTrue(showing("question", activity));
    }

    /**
     * Only the url and can_skip vary between callers; the url is a path under the server's /files/
     * route.
     */
    private static QuestionItem video(String url, boolean canSkip) throws Exception {
        return new QuestionItem(new JSONObject().put("sn", 9).put("id", "v9").put("type", "video")
                .put("question", "Watch this").put("video_url", url).put("can_skip", canSkip));
    }
}
