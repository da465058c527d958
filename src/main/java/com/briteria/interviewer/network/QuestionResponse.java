/*
 * Parses a JSON reply into its status and msg, and on success turns its data object into an
 * InterviewDetail.
 */
package com.briteria.interviewer.network;

import com.briteria.interviewer.response.item.InterviewDetail;

import org.json.JSONObject;

public final class QuestionResponse {
    private final boolean success;
    private InterviewDetail data;
    private final String message;

    public QuestionResponse(JSONObject json) {
        success = json.optBoolean("status");
        message = json.optString("msg");
        // A false or missing status, which optBoolean reads as false, leaves data null, so getData
        // then returns null.
        if (!success) return;
        data = new InterviewDetail(json.optJSONObject("data"));
    }

    public final InterviewDetail getData() {
        return data;
    }

    public final String getMessage() {
        return message;
    }

    public final boolean isSuccess() {
        return success;
    }
}
