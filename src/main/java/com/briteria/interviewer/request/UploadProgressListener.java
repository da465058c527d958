/*
 * Turns progress callbacks from the wrapped upload body into UploadProgress events on the default
 * EventBus, so any subscriber can follow an upload without a reference to the request. The start
 * event carries only the total, leaving written at its default. Later events carry both counts,
 * while percent and speed are dropped.
 */
package com.briteria.interviewer.request;

import com.briteria.interviewer.events.UploadProgress;

import io.github.lizhangqu.coreprogress.ProgressUIListener;

import org.greenrobot.eventbus.EventBus;

public final class UploadProgressListener extends ProgressUIListener {
    UploadProgressListener() {
    }

    @Override
    public void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed) {
        UploadProgress progress = new UploadProgress();
        progress.setWritten(numBytes);
        progress.setTotal(totalBytes);
        EventBus.getDefault().post(progress);
    }

    @Override
    public void onUIProgressStart(long totalBytes) {
        UploadProgress progress = new UploadProgress();
        progress.setTotal(totalBytes);
        EventBus.getDefault().post(progress);
    }
}
