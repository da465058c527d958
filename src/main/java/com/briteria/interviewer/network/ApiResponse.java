/*
 * Wraps a JSON reply: status and msg are always read, while the data object is parsed into an
 * ItemRef only on success.
 */
package com.briteria.interviewer.network;

import org.json.JSONObject;

public final class ApiResponse {
    private final boolean success;
    private ItemRef data;
    private final String message;

    public ApiResponse(JSONObject json) {
        success = json.optBoolean("status");
        message = json.optString("msg");
        // On a false or missing status, data stays null.
        if (!success) return;
        data = new ItemRef(json.optJSONObject("data"));
    }

    public final String getMessage() {
        return message;
    }

    public final boolean isSuccess() {
        return success;
    }
}
