/*
 * Receives upload intents on the service's worker thread, takes the parcelled question item and
 * hands it to the shared RequestAdapter for an asynchronous multipart upload. When that task
 * completes, the item's uploaded flag is set from whether the task failed, and the item is written
 * back to the question cache. A static waiting count, exposed through the companion, is
 * decremented on each completion.
 */
package com.briteria.interviewer.request;

import android.app.IntentService;
import android.content.Intent;

import com.briteria.interviewer.cache.QuestionCache;
import com.briteria.interviewer.dialog.AppUtils;
import com.briteria.interviewer.response.item.QuestionItem;

import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * An [IntentService] subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 *
 */
public final class RecordUploadIntentService extends IntentService {
    public static final Companion Companion = new Companion(null);

    private static final String ACTION_UPLOAD = "com.briteria.interviewer.request.action.UPLOAD";

    private static final String EXTRA_QUESTION_ITEM = "com.briteria.interviewer.request.extra.QUESTIONITEM";
    /**
     * Shared by all instances. This class only decrements it; the companion setter is the other
     * writer shown.
     */
    private static int waitingIntentCount = 0;

    private final void uploadRecord(final QuestionItem item) {
        AppUtils.INSTANCE.log("will uploading _ waitingIntentCount: " + waitingIntentCount);
        RequestAdapter.Companion.getInstance().uploadRecord(item).addOnCompleteListener((Task<Void>
            task) -> onUploadFinished(item, task));
    }

    private final static void onUploadFinished(QuestionItem item, Task<Void> task) {
        --waitingIntentCount;
        AppUtils.INSTANCE.log("did upload _ waitingIntentCount: " + waitingIntentCount);
        // An upload counts as done only when the task has no exception; UploadCallback sets one
        // for network errors and for non-2xx replies.
        item.setRecordUploaded(task.getException() == null);
        QuestionCache.getInstance().updateQuestion(item);
    }

    /**
     * Creates an IntentService.
     */
    public RecordUploadIntentService() {
        super("RecordUploadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents with another action, or without the item extra, are ignored.
        if (intent == null) return;

        final String action = intent.getAction();
        if (Intrinsics.areEqual(ACTION_UPLOAD, action)) {
            final QuestionItem questionItem = intent.getParcelableExtra(EXTRA_QUESTION_ITEM);
            if (questionItem != null) {
                this.uploadRecord(questionItem);
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final int getWaitingIntentCount() {
            return waitingIntentCount;
        }

        public final void setWaitingIntentCount(int count) {
            waitingIntentCount = count;
        }
    }
}
