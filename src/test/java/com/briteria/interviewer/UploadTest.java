/*
 * Tests answer uploads in two ways. One goes through the recording screen while the local
 * InterviewServer refuses a set number of uploads. The other starts RecordUploadIntentService
 * directly with a QuestionItem. After the third failed upload a dialog asks the user: positive
 * sends the answer again, which then arrives, while negative moves to question 2 without it. The
 * service writes each outcome into the cached question with the same position: a success sets its
 * record file, and a failure raises its failure count.
 */
package com.briteria.interviewer;

import static com.briteria.interviewer.Harness.*;
import static com.briteria.interviewer.InterviewTest.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.afollestad.materialdialogs.WhichButton;
import com.briteria.interviewer.ai.R;
import com.briteria.interviewer.cache.QuestionCache;
import com.briteria.interviewer.request.RecordUploadIntentService;
import com.briteria.interviewer.response.item.QuestionItem;
import com.briteria.interviewer.server.InterviewServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Answer uploads, their progress and their failures. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    @Test
    public void failedUploadRetriesAndFromTheThirdFailureAsks() throws Exception {
        InterviewServer server = server();
        MainActivity activity = openSelfTestAnswer();
        int failedBefore = server.getFailedUploadCount();
        // The server refuses the next three uploads.
        server.setFailUploads(3);
        // By 6600 ms into the answer the record button can stop recording, as in RecordTest.
        tick(6600);
        activity.findViewById(R.id.recordButton).performClick();
        tick(1700);
        // Both the three logged failures and the dialog must be present before checking.
        waitFor(() -> server.getFailedUploadCount() == failedBefore + 3 && dialogMessage() != null);
        assertEquals(text(R.string.message_update_record_failed), dialogMessage());
        String progress = textOf(activity, R.id.uploadMessage);
        // The progress label reads "sent / total"; both halves must be equal and the total above
        // zero, as in "2048 / 2048".
        String[] sentAndTotal = progress.split(" / ");
        assertEquals(progress, sentAndTotal[1], sentAndTotal[0]);
        assertTrue(progress, Long.parseLong(sentAndTotal[1]) > 0);

        clickDialog(WhichButton.POSITIVE);
        waitFor(() -> "2".equals(textOf(activity, R.id.circle)));
        // After the positive button the answer for "st-q1" reaches the server.
        assertEquals("st-q1", server.getUploads().get(server.getUploads().size() - 1).getQuestionId());
    }

    @Test
    public void cancelAfterTheThirdFailureMovesOnWithoutTheAnswer() throws Exception {
        InterviewServer server = server();
        MainActivity activity = openSelfTestAnswer();
        int uploadsBefore = server.getUploads().size();
        server.setFailUploads(3);
        tick(6600);
        activity.findViewById(R.id.recordButton).performClick();
        tick(1700);
        waitFor(() -> dialogMessage() != null);
        assertEquals(text(R.string.message_update_record_failed), dialogMessage());

        clickDialog(WhichButton.NEGATIVE);
        waitFor(() -> "2".equals(textOf(activity, R.id.circle)));
        // Cancelling moved on without adding an upload.
        assertEquals(uploadsBefore, server.getUploads().size());
    }

    @Test
    public void serviceUploadsTheRecordAndUpdatesTheCachedQuestion() throws Exception {
        InterviewServer server = server();
        MainActivity activity = launch().get();
        SerialTest.submit(activity, "CD5678");
        waitFor(() -> showing("jobs", activity));
        // Index 1 of the "CD5678" set is copied through a Parcel, so the item given to the service
        // is not the cache's own object; the checks then read both.
        QuestionItem item = copyOf(QuestionCache.getInstance().getQuestions().get(1));
        File record = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.mp4");
        Files.write(record.toPath(), new byte[] {1, 2, 3});
        item.setFile(record);

        startUpload(item);
        // Success shows as a record file on the cached question at index 1, the same file the item
        // carried.
        waitFor(() -> QuestionCache.getInstance().getQuestions().get(1).getRecordFile() != null);
        assertEquals("cd-q2", server.getUploads().get(server.getUploads().size() - 1).getQuestionId());
        assertEquals(item.getRecordFile(), QuestionCache.getInstance().getQuestions().get(1).getRecordFile());
        assertEquals(0, item.getUploadFailedTimes());

        // One refused upload raises the failure count to 1 on the item and on the cached question.
        server.setFailUploads(1);
        startUpload(item);
        waitFor(() -> item.getUploadFailedTimes() == 1);
        assertEquals(1, QuestionCache.getInstance().getQuestions().get(1).getUploadFailedTimes());

        // the server answers an upload for a question it doesn't know with an error status
        QuestionItem unknown = new QuestionItem(new JSONObject().put("id", "nope").put("upload_url", "/rest/upload/nope"));
        Files.write(record.toPath(), new byte[] {1, 2, 3});
        unknown.setFile(record);
        // An item built from only an id and an upload URL still has its own failure count raised
        // to 1.
        startUpload(unknown);
        waitFor(() -> unknown.getUploadFailedTimes() == 1);
    }

    /**
     * Writes the item, rewinds the parcel to position 0 and rebuilds it through CREATOR. Without
     * the rewind, reading would start at the end of the written data.
     */
    private static QuestionItem copyOf(QuestionItem question) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        question.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return QuestionItem.CREATOR.createFromParcel(parcel);
    }

    /**
     * Uses the service's own action and extra keys. Robolectric does not start services on its
     * own, so the service is built and given the intent through create() and startCommand with
     * flags 0 and start id 1. Callers then poll with waitFor for the result.
     */
    private static void startUpload(QuestionItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordUploadIntentService.class)
                .setAction("com.briteria.interviewer.request.action.UPLOAD")
                .putExtra("com.briteria.interviewer.request.extra.QUESTIONITEM", item);
        Robolectric.buildIntentService(RecordUploadIntentService.class, intent).create().startCommand(0, 1);
    }
}
