/*
 * Sends the app's three HTTP requests through one OkHttp client and turns OkHttp callbacks into
 * Play services Tasks. Each public method builds a form or multipart body and enqueues the call
 * with a matching callback (VersionCallback, SerialCallback or UploadCallback). That callback
 * completes a TaskCompletionSource whose task the method returns at once. checkVersion chains onto
 * fetchVersionInfo so it always yields a version string, and uploadRecord reports byte progress
 * through UploadProgressListener.
 */
package com.briteria.interviewer.request;

import android.content.Context;
import android.text.TextUtils;

import com.briteria.interviewer.App;
import com.briteria.interviewer.ai.R;
import com.briteria.interviewer.cache.QuestionCache;
import com.briteria.interviewer.dialog.AppUtils;
import com.briteria.interviewer.network.ApiResponse;
import com.briteria.interviewer.network.QuestionResponse;
import com.briteria.interviewer.response.item.QuestionItem;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import io.github.lizhangqu.coreprogress.ProgressHelper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

import org.json.JSONObject;

public final class RequestAdapter {
    public static final Companion Companion = new Companion(null);
    /**
     * Kotlin's lazy with a plain initializer is synchronized, so ShareFactory runs at most once
     * and every caller shares one adapter and its client.
     */
    private static final Lazy<RequestAdapter> share = LazyKt.lazy(ShareFactory.INSTANCE);

    private OkHttpClient client;

    private RequestAdapter() {
        // The field is always null inside the constructor, so each adapter builds its client
        // exactly once. Because the adapter is a single lazy instance, one client serves all
        // requests.
        if (client == null) {
            client = createClient();
        }
    }

    public RequestAdapter(DefaultConstructorMarker marker) {
        this();
    }

    private final OkHttpClient createClient() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the connect timeout is set, to 15 seconds; read and write timeouts keep OkHttp's
        // defaults.
        builder.connectTimeout(15l, TimeUnit.SECONDS);
        return builder.build();
    }

    private final Task<JSONObject> fetchVersionInfo() {
        TaskCompletionSource<JSONObject> taskCompletionSource = new TaskCompletionSource<JSONObject>();
        // Identifies the platform and the app package to the version endpoint.
        final FormBody formBody = new FormBody.Builder()
                .add("os", "android")
                .add("key", "com.briteria.interviewer.ai")
                .build();

        final Request request = new Request.Builder()
                .url(ApiConfig.INSTANCE.getVersionUrl())
                .post(formBody)
                .build();

        final OkHttpClient okHttpClient = this.client;
        Intrinsics.checkNotNull(okHttpClient);
        okHttpClient.newCall(request).enqueue(new VersionCallback(taskCompletionSource));

        Task task = taskCompletionSource.getTask();
        Intrinsics.checkNotNullExpressionValue(task, "taskCompletionSource.task");
        return task;
    }

    public final Task<String> checkVersion() {
        TaskCompletionSource<String> task = new TaskCompletionSource<String>();
        // Neither listener passes a failure on, so the returned task always succeeds with some
        // version string.
        fetchVersionInfo().addOnSuccessListener(json -> handleVersionResponse(task, json)).addOnFailureListener(e -> handleVersionError(task, e));

        Task versionTask = task.getTask();
        Intrinsics.checkNotNullExpressionValue(versionTask, "task.task");
        return versionTask;
    }

    private final static void handleVersionResponse(TaskCompletionSource<String> task, JSONObject jsonObject) {
        Intrinsics.checkNotNullExpressionValue(jsonObject, "jsonObject");
        ApiResponse response = new ApiResponse(jsonObject);
        // On success the reply's message is taken as the version string. A non-success reply falls
        // back to the same "1.0.0" as a network error, so callers receive a value rather than an
        // exception.
        task.setResult(response.isSuccess() ? response.getMessage() : "1.0.0");
    }


    private final static void handleVersionError(TaskCompletionSource<String> task, Exception e) {
        task.setResult("1.0.0");
    }

    /**
     * 获取相关Key信息
     */
    public final Task<QuestionResponse> fetchSerialInfo(final String serialCode) {
        Intrinsics.checkNotNullParameter(serialCode, "serialCode");


        TaskCompletionSource<QuestionResponse> taskCompletionSource = new TaskCompletionSource<QuestionResponse>();
        Context ctx = App.accessors.getAppContext();
        Intrinsics.checkNotNull(ctx);
        // The locale comes from a string resource and follows the device's resource configuration.
        // The app context must already be set, or checkNotNull throws NullPointerException.
        final String locale = ctx.getString(R.string.api_locale);
        Intrinsics.checkNotNullExpressionValue(locale, "App.globalContext()!!.getString(R.string.api_locale)");

        // Signs the request: _a is the lowercase hex MD5 of "serial#version#locale". It uses the
        // same version and locale sent in _ver and _locale, so all three must change together.
        Object[] formatArgs = new Object[]{serialCode, "1.1.19", locale};
        String signSource = String.format("%s#%s#%s", Arrays.copyOf(formatArgs, formatArgs.length));
        Intrinsics.checkNotNullExpressionValue(signSource, "java.lang.String.format(format, *args)");
        final FormBody.Builder builder = new FormBody.Builder()
                .add("_locale", locale)
                .add("_ver", "1.1.19");
        char[] hex = Hex.encodeHex(DigestUtils.md5(signSource));

        Intrinsics.checkNotNullExpressionValue(hex, "encodeHex(DigestUtils.md5(a))");
        final FormBody formBody = builder.add("_a", new String(hex))
                .build();

        Object[] urlArgs = new Object[]{ApiConfig.INSTANCE.getInterviewUrl(), serialCode};
        // The serial code is appended directly after the interview path, with no separator added.
        String url = String.format("%s%s", Arrays.copyOf(urlArgs, urlArgs.length));
        Intrinsics.checkNotNullExpressionValue(url, "java.lang.String.format(format, *args)");

        final Request request = new Request.Builder()
                .post(formBody)
                .url(url)
                .build();

        final OkHttpClient okHttpClient = this.client;
        Intrinsics.checkNotNull(okHttpClient);
        // Failures reach the task as an IOException from the network or a JSONException from an
        // unparsable body.
        okHttpClient.newCall(request).enqueue(new SerialCallback(taskCompletionSource));

        Task task = taskCompletionSource.getTask();
        Intrinsics.checkNotNullExpressionValue(task, "taskCompletionSource.task");
        return task;
    }

    /**
     * Uploads the recorded file as a multipart form, adding the cached email when present.
     */
    public final Task<Void> uploadRecord(final QuestionItem questionItem) {
        Intrinsics.checkNotNullParameter(questionItem, "questionItem");

        TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<Void>();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The item must already carry a record file and an upload URL. If either is null, a
        // NullPointerException is thrown before any request is made.
        File recordFile = questionItem.getRecordFile();
        Intrinsics.checkNotNull(recordFile);
        String fileName = recordFile.getName();
        builder.addFormDataPart("file", fileName, RequestBody.create(questionItem.recordMimeType(), questionItem.getRecordFile()));
        QuestionCache globalQuestionCache = QuestionCache.getInstance();
        String email = globalQuestionCache.getEmail();
        // A null or empty cached email leaves the form with only the file part.
        if (!TextUtils.isEmpty(email)) {
            AppUtils.INSTANCE.log("Add Email: " + email);
            Intrinsics.checkNotNullExpressionValue(email, "email");
            builder.addFormDataPart("email", email);
        }

        // Wrapping the whole multipart body makes the listener count the bytes of every part, not
        // only the file.
        RequestBody requestBody = ProgressHelper.withProgress(builder.build(), new UploadProgressListener());
        Request.Builder requestBuilder = new Request.Builder();
        String uploadUrl = questionItem.getUploadUrl();
        Intrinsics.checkNotNull(uploadUrl);
        requestBuilder.url(uploadUrl);
        Intrinsics.checkNotNullExpressionValue(requestBody, "requestBody");
        Request request = requestBuilder.post(requestBody).build();

        final OkHttpClient okHttpClient = this.client;
        Intrinsics.checkNotNull(okHttpClient);
        // The task fails with an IOException on network errors and on replies outside 2xx.
        okHttpClient.newCall(request).enqueue(new UploadCallback(taskCompletionSource));
        Task task = taskCompletionSource.getTask();
        Intrinsics.checkNotNullExpressionValue(task, "taskCompletionSource.task");
        return task;
    }

    public static final class Companion {
        static final KProperty[] delegatedProperties = {
                Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "share", "getShare()Lcom/briteria/interviewer/request/RequestAdapter;"))};

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final RequestAdapter getInstance() {
            // The first call creates the adapter through the lazy value; later calls return that
            // same adapter.
            return (RequestAdapter) RequestAdapter.getShareLazy().getValue();
        }
    }

    /** The static form PermissionActivity calls. */
    public static RequestAdapter getInstance() {
        return Companion.getInstance();
    }

    public static final Lazy getShareLazy() {
        return share;
    }
}
