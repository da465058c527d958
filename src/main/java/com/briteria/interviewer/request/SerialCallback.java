/*
 * Completes the serial-lookup task from OkHttp's callback. A network failure, or a body that is
 * not a JSON object, becomes the task's exception. Any parsable body is wrapped in a
 * QuestionResponse and set as the result.
 */
package com.briteria.interviewer.request;

import com.briteria.interviewer.network.QuestionResponse;

import com.google.android.gms.tasks.TaskCompletionSource;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SerialCallback implements Callback {
    final TaskCompletionSource<QuestionResponse> task;

    /**
     * Connection, timeout and cancellation errors arrive here as an IOException and fail the task
     * unchanged.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(e, "e");
        task.setException(e);
    }

    SerialCallback(TaskCompletionSource<QuestionResponse> task) {
        this.task = task;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");

        try {
            final ResponseBody body = response.body();
            Intrinsics.checkNotNull(body);
            // string() reads the whole body and closes it, so the body cannot be read a second
            // time.
            final String bodyStr = body.string();
            final JSONObject jsonObject = new JSONObject(bodyStr);
            final QuestionResponse questionResponse = new QuestionResponse(jsonObject);
            task.setResult(questionResponse);
        } catch (final JSONException e) {
            e.printStackTrace();
            task.setException(e);
        }


    }
}
