/*
 * Follows one self-test question from playback through recording to upload, using the Harness
 * tick() to advance time. Recording begins on its own after a lead-in. It shows a countdown and a
 * volume bar fed by CameraView.setLevel. Stopping, either with the record button or when answer
 * time runs out, uploads the file with the candidate's email to the local InterviewServer and
 * moves the progress circle to "2". Skipping moves on with no upload.
 */
package com.briteria.interviewer;

import static com.briteria.interviewer.Harness.*;
import static com.briteria.interviewer.InterviewTest.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;

import com.briteria.interviewer.ai.R;
import com.briteria.interviewer.server.InterviewServer;
import com.flurgle.camerakit.CameraView;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recording an answer. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    @Test
    public void recordingThenStopUploadsTheFileWithTheEmail() throws Exception {
        InterviewServer server = server();
        MainActivity activity = openSelfTestAnswer();
        assertTrue(showing("question", activity));
        assertEquals("1", textOf(activity, R.id.topicCircle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.skipButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playerView).getVisibility());
        assertEquals(text(R.string.text_next), textOf(activity, R.id.nextButton));
        View record = activity.findViewById(R.id.recordButton);
        // Record and next start disabled; both become enabled later in the answer.
        assertFalse(record.isEnabled());
        assertFalse(activity.findViewById(R.id.nextButton).isEnabled());

        // At 2600 ms the camera is recording and the countdown reads "00:14".
        tick(2600);
        CameraView camera = activity.findViewById(R.id.cameraView);
        assertTrue(camera.isRecording());
        assertEquals("00:14", textOf(activity, R.id.remainingTime));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.visualizerView).getVisibility());
        ProgressBar volume = activity.findViewById(R.id.volumeBar);
        CameraView.setLevel(55);
        tick(100);
        // Level 55 shows after one 100 ms tick; with no new level, the next tick lowers it by 5 to
        // 50.
        assertEquals(55, volume.getProgress());
        tick(100);
        assertEquals(50, volume.getProgress());

        // This brings the total to 2600 + 100 + 100 + 3800 = 6600 ms, when stopping and moving on
        // are allowed.
        tick(3800);
        assertTrue(record.isEnabled());
        assertTrue(activity.findViewById(R.id.nextButton).isEnabled());
        record.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uploadLayout).getVisibility());
        tick(1700);
        // The 1700 ms tick lets the upload start; waitFor then polls until the circle shows "2"
        // and the server has logged an upload.
        waitFor(() -> "2".equals(textOf(activity, R.id.circle)) && !server.getUploads().isEmpty());
        // The last entry in the upload list is this answer's upload.
        InterviewServer.Upload upload = server.getUploads().get(server.getUploads().size() - 1);
        assertEquals("st-q1", upload.getQuestionId());
        assertEquals("ada@example.com", upload.getEmail());
        assertTrue(Files.size(upload.getFile().toPath()) > 0);
    }

    @Test
    public void answerTimeRunningOutStopsAndUploads() throws Exception {
        InterviewServer server = server();
        MainActivity activity = openSelfTestAnswer();
        // Counting the uploads first, instead of expecting none, keeps the check independent of
        // uploads already on the server.
        int before = server.getUploads().size();
        // 19000 ms runs well past the countdown, which read "00:14" at 2600 ms, so recording stops
        // by itself and exactly one upload follows.
        tick(19000);
        waitFor(() -> server.getUploads().size() == before + 1);
        waitFor(() -> "2".equals(textOf(activity, R.id.circle)));
    }

    @Test
    public void skipEndsTheQuestionWithoutAnUpload() throws Exception {
        InterviewServer server = server();
        MainActivity activity = openSelfTestAnswer();
        int before = server.getUploads().size();
        tick(2000);
        activity.findViewById(R.id.skipButton).performClick();
        tick(500);
        assertEquals("2", textOf(activity, R.id.circle));
        // Skipping advanced the circle without adding an upload.
        assertEquals(before, server.getUploads().size());
    }
}
