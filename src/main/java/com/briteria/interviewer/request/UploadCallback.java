/*
 * Completes an upload task from OkHttp's callbacks. Network errors fail it directly. An HTTP reply
 * succeeds with a null result only when its status is 2xx; any other status fails it with an
 * IOException carrying the reply's text.
 */
package com.briteria.interviewer.request;

import com.briteria.interviewer.dialog.AppUtils;

import com.google.android.gms.tasks.TaskCompletionSource;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public final class UploadCallback implements Callback {
    final TaskCompletionSource<Void> task;

    @Override
    public void onFailure(Call call, IOException e) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(e, "e");
        AppUtils.INSTANCE.log("-----------------");
        AppUtils.INSTANCE.log(e.toString());
        task.setException(e);
    }

    UploadCallback(TaskCompletionSource<Void> task) {
        this.task = task;
    }

    @Override
    public void onResponse(Call call, Response response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        AppUtils.INSTANCE.log("-----------------");
        AppUtils.INSTANCE.log(response.toString());
        // Closing first releases the connection, since the body is never read. isSuccessful only
        // checks the status code, which stays available after close.
        response.close();
        if (response.isSuccessful()) {
            task.setResult(null);
        } else {
            task.setException(new IOException(response.toString()));
        }
    }
}
