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

import e.c.a.c.e.j_2;

import h.a0.d.g_2;
import h.a0.d.m;
import h.a0.d.q;
import h.h_2;
import h.i_2;

import i.a0;
import i.c0;
import i.d0;
import i.t;
import i.z;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import k.a.a.a.c.a_2;

import org.json.JSONObject;

public final class RequestAdapter {
    public static final Companion Companion = new Companion(null);
    private static final h_2<RequestAdapter> share = i_2.a(ShareFactory.INSTANCE);

    private a0 client;

    private RequestAdapter() {
        if (client == null) {
            client = createClient();
        }
    }

    public RequestAdapter(g_2 marker) {
        this();
    }

    private final a0 createClient() {
        final a0.a_2 builder = new a0.a_2();
        builder.b(15l, TimeUnit.SECONDS);
        return builder.a();
    }

    private final e.c.a.c.e.i_2<JSONObject> fetchVersionInfo() {
        j_2<JSONObject> taskCompletionSource = new j_2<JSONObject>();
        final t formBody = new t.a_2(null, 1, null)
                .a("os", "android")
                .a("key", "com.briteria.interviewer.ai")
                .b();

        final c0 request = new c0.a_2()
                .g(ApiConfig.INSTANCE.getVersionUrl())
                .e(formBody)
                .a();

        final a0 okHttpClient = this.client;
        h.a0.d.i_2.c(okHttpClient);
        okHttpClient.u(request).b(new VersionCallback(taskCompletionSource));

        e.c.a.c.e.i_2 task = taskCompletionSource.a();
        h.a0.d.i_2.d(task, "taskCompletionSource.task");
        return task;
    }

    public final e.c.a.c.e.i_2<String> checkVersion() {
        j_2<String> task = new j_2<String>();
        fetchVersionInfo().i(object -> handleVersionResponse(task, object)).f(e -> handleVersionError(task, e));

        e.c.a.c.e.i_2 versionTask = task.a();
        h.a0.d.i_2.d(versionTask, "task.task");
        return versionTask;
    }

    private final static void handleVersionResponse(j_2<String> task, JSONObject jsonObject) {
        h.a0.d.i_2.d(jsonObject, "jsonObject");
        ApiResponse response = new ApiResponse(jsonObject);
        task.c(response.isSuccess() ? response.getMessage() : "1.0.0");
    }


    private final static void handleVersionError(j_2<String> task, Exception e) {
        task.c("1.0.0");
    }

    /**
     * 获取相关Key信息
     */
    public final e.c.a.c.e.i_2<QuestionResponse> fetchSerialInfo(final String serialCode) {
        h.a0.d.i_2.e(serialCode, "serialCode");


        j_2<QuestionResponse> taskCompletionSource = new j_2<QuestionResponse>();
        Context ctx = App.Companion.globalContext();
        h.a0.d.i_2.c(ctx);
        final String locale = ctx.getString(R.string.api_locale);
        h.a0.d.i_2.d(locale, "App.globalContext()!!.getString(R.string.api_locale)");

        Object[] formatArgs = new Object[]{serialCode, "1.1.19", locale};
        String signSource = String.format("%s#%s#%s", Arrays.copyOf(formatArgs, formatArgs.length));
        h.a0.d.i_2.d(signSource, "java.lang.String.format(format, *args)");
        final t.a_2 builder = new t.a_2(null, 1, null)
                .a("_locale", locale)
                .a("_ver", "1.1.19");
        char[] hex = k.a.a.a.b.a_2.a(a_2.c(signSource));

        h.a0.d.i_2.d(hex, "encodeHex(DigestUtils.md5(a))");
        final t formBody = builder.a("_a", new String(hex))
                .b();

        Object[] urlArgs = new Object[]{ApiConfig.INSTANCE.getInterviewUrl(), serialCode};
        String url = String.format("%s%s", Arrays.copyOf(urlArgs, urlArgs.length));
        h.a0.d.i_2.d(url, "java.lang.String.format(format, *args)");

        final c0 request = new c0.a_2()
                .e(formBody)
                .g(url)
                .a();

        final a0 okHttpClient = this.client;
        h.a0.d.i_2.c(okHttpClient);
        okHttpClient.u(request).b(new SerialCallback(taskCompletionSource));

        e.c.a.c.e.i_2 task = taskCompletionSource.a();
        h.a0.d.i_2.d(task, "taskCompletionSource.task");
        return task;
    }

    /**
     * Uploads the recorded file as a multipart form, adding the cached email when present.
     */
    public final e.c.a.c.e.i_2<Void> uploadRecord(final QuestionItem questionItem) {
        h.a0.d.i_2.e(questionItem, "questionItem");

        j_2<Void> taskCompletionSource = new j_2<Void>();
        z.a_2 builder = new z.a_2(null, 1, null).e(z.f);
        File recordFile = questionItem.getRecordFile();
        h.a0.d.i_2.c(recordFile);
        String fileName = recordFile.getName();
        builder.b("file", fileName, d0.a.c(questionItem.recordMineType(), questionItem.getRecordFile()));
        QuestionCache globalQuestionCache = QuestionCache.getInstance();
        String email = globalQuestionCache.getTag();
        if (!TextUtils.isEmpty(email)) {
            AppUtils.INSTANCE.log(h.a0.d.i_2.k("Add Email: ", email));
            h.a0.d.i_2.d(email, "email");
            builder.a("email", email);
        }

        d0 requestBody = f.a.a.a.b_2.a(builder.d(), new UploadProgressListener());
        c0.a_2 requestBuilder = new c0.a_2();
        String uploadUrl = questionItem.getUploadUrl();
        h.a0.d.i_2.c(uploadUrl);
        requestBuilder.g(uploadUrl);
        h.a0.d.i_2.d(requestBody, "requestBody");
        c0 request = requestBuilder.e(requestBody).a();

        final a0 okHttpClient = this.client;
        h.a0.d.i_2.c(okHttpClient);
        okHttpClient.u(request).b(new UploadCallback(taskCompletionSource));
        e.c.a.c.e.i_2 task = taskCompletionSource.a();
        h.a0.d.i_2.d(task, "taskCompletionSource.task");
        return task;
    }

    public static final class Companion {
        static final h.d0.e_2[] delegatedProperties = {
                q.c(new m(q.a(Companion.class), "share", "getShare()Lcom/briteria/interviewer/request/RequestAdapter;"))};

        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        public final RequestAdapter getShare() {
            return (RequestAdapter) RequestAdapter.getShareLazy().getValue();
        }
    }

    public static final h_2 getShareLazy() {
        return share;
    }
}
