/*
 * Checks, without any activity, how QuestionResponse and InterviewDetail read the server's JSON
 * and when QuestionCache counts an interview as done. question() and interview() build that JSON
 * by hand. Relative paths are resolved against ApiConfig's base URL, absolute URLs are kept and
 * blank welcome text becomes null. The cache orders questions by "sn" and is done once each
 * question has a recording or may be skipped.
 */
package com.briteria.interviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.briteria.interviewer.cache.QuestionCache;
import com.briteria.interviewer.network.QuestionResponse;
import com.briteria.interviewer.request.ApiConfig;
import com.briteria.interviewer.response.item.InterviewDetail;
import com.briteria.interviewer.response.item.QuestionItem;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the server's answer is read, and when an interview is done. */
@RunWith(RobolectricTestRunner.class)
public class ResponseAndCacheTest {
    /**
     * The upload URL is relative, built from the id, while the video URL is already absolute, so
     * both kinds of path are exercised.
     */
    private static JSONObject question(int sn, String id, boolean canSkip) throws Exception {
        return new JSONObject().put("sn", sn).put("id", id).put("type", "text").put("can_skip", canSkip)
                .put("upload_url", "/rest/upload/" + id).put("video_url", "https://cdn.example/v.mp4");
    }

    /**
     * The welcome is only spaces, to test blank handling. "question" takes either one object or a
     * JSONArray; the first test passes a lone object and still reads it as a one-item list.
     */
    private static JSONObject interview(Object questions) throws Exception {
        return new JSONObject()
                .put("hr", new JSONObject().put("name", "Ann").put("avatar", "/files/a.png"))
                .put("interview", new JSONObject().put("welcome", "  ").put("extra_agreement", "Keep it"))
                .put("company", new JSONObject().put("logo", "/files/l.png"))
                .put("question", questions);
    }

    @Test
    public void responseReadsRelativePathsAgainstTheServer() throws Exception {
        ApiConfig.INSTANCE.setBaseUrl("http://host.test");
        QuestionResponse ok = new QuestionResponse(new JSONObject().put("status", true).put("msg", "")
                .put("data", interview(question(1, "q1", false))));
        InterviewDetail detail = ok.getData();
        assertTrue(ok.isSuccess());
        assertEquals("http://host.test/files/a.png", detail.getHr().getAvatar());
        assertEquals("http://host.test/files/l.png", detail.getCompany().getLogo());
        // Blank welcome text "  " is read as null.
        assertNull(detail.getInterview().getWelcome());
        assertEquals("Keep it", detail.getInterview().getExtraAgreement());
        QuestionItem item = detail.getQuestions().get(0);
        assertEquals("http://host.test/rest/upload/q1", item.getUploadUrl());
        assertEquals("https://cdn.example/v.mp4", item.getVideoUrl());

        // A false status keeps the server's message and gives no data.
        QuestionResponse refused = new QuestionResponse(new JSONObject().put("status", false).put("msg", "No such code"));
        assertFalse(refused.isSuccess());
        assertEquals("No such code", refused.getMessage());
        assertNull(refused.getData());
    }

    @Test
    public void interviewIsDoneWhenEveryQuestionIsAnsweredOrSkippable() throws Exception {
        QuestionCache cache = QuestionCache.getInstance();
        cache.reset(true);
        // An emptied cache counts as complete, but not as all finished.
        assertTrue(cache.isComplete());
        assertFalse(cache.isAllFinished());

        // The questions arrive as sn 2 then sn 1 and come back sorted, so "a" is first.
        cache.setQuestionSet(new InterviewDetail(interview(new JSONArray()
                .put(question(2, "b", true)).put(question(1, "a", false)))));
        assertEquals("a", cache.getQuestions().get(0).getId());
        assertFalse(cache.isAllFinished());
        // "a" cannot be skipped and has no file yet, so neither check passes even though "b" may
        // be skipped.
        assertFalse(cache.isComplete());

        File record = File.createTempFile("answer", ".mp4");
        // A recording for "a" is enough: "b" is skippable, so both checks turn true.
        cache.getQuestions().get(0).setFile(record);
        assertTrue(cache.isAllFinished());
        assertTrue(cache.isComplete());
        cache.reset(true);
        assertFalse(cache.hasQuestions());
    }
}
