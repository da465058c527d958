package com.briteria.interviewer.request;

import android.app.IntentService;
import android.content.Intent;

import com.briteria.interviewer.cache.QuestionCache;
import com.briteria.interviewer.dialog.AppUtils;
import com.briteria.interviewer.response.item.QuestionItem;

import h.a0.d.g_2;
import h.a0.d.i_2;

/**
 * An [IntentService] subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 *
 */
public final class RecordUploadIntentService extends IntentService {
    public static final Companion Companion = new Companion(null);

    private static final String ACTION_UPLOAD = "com.briteria.interviewer.request.action.UPLOAD";

    private static final String EXTRA_QUESTION_ITEM = "com.briteria.interviewer.request.extra.QUESTIONITEM";
    private static int waitingIntentCount = 0;

    private final void uploadRecord(final QuestionItem item) {
        AppUtils.INSTANCE.log(i_2.k("will uploading _ waitingIntentCount: ", Integer.valueOf(waitingIntentCount)));
        RequestAdapter.Companion.getShare().uploadRecord(item).c((e.c.a.c.e.i_2<Void>
            task) -> onUploadFinished(item, task));
    }

    private final static void onUploadFinished(QuestionItem item, e.c.a.c.e.i_2<Void> task) {
        --waitingIntentCount;
        AppUtils.INSTANCE.log(i_2.k("did upload _ waitingIntentCount: ", Integer.valueOf(waitingIntentCount)));
        item.setRecordUploaded(task.n() == null);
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
        if (intent == null) return;

        final String action = intent.getAction();
        if (i_2.a(ACTION_UPLOAD, action)) {
            final QuestionItem param1 = intent.getParcelableExtra(EXTRA_QUESTION_ITEM);
            if (param1 != null) {
                this.uploadRecord(param1);
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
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
