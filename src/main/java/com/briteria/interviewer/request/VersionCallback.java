/*
 * Completes the version-fetch task with the reply parsed as a JSON object. It fails the task on
 * network errors and on a body that is not valid JSON. Whether the reply counts as success is
 * decided later, in RequestAdapter, from the parsed fields.
 */
package com.briteria.interviewer.request;

import com.google.android.gms.tasks.TaskCompletionSource;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionCallback implements Callback {
    final TaskCompletionSource<JSONObject> task;

    @Override
    public void onFailure(Call call, IOException e) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(e, "e");
        task.setException(e);
    }

    VersionCallback(TaskCompletionSource<JSONObject> task) {
        this.task = task;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        final ResponseBody body = response.body();
        Intrinsics.checkNotNull(body);
        // The body is read before parsing, so only JSON errors are caught below; an IOException
        // while reading propagates out of onResponse.
        final String bodyStr = body.string();
        try {
            JSONObject jsonObject = new JSONObject(bodyStr);
            task.setResult(jsonObject);
        } catch (final JSONException ex) {
            task.setException(ex);
        }
    }
}
