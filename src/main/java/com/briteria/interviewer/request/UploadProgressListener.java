package com.briteria.interviewer.request;

import com.briteria.interviewer.events.IndexRange;

import io.github.lizhangqu.coreprogress.ProgressUIListener;

import org.greenrobot.eventbus.EventBus;

public final class UploadProgressListener extends ProgressUIListener {
    UploadProgressListener() {
    }

    @Override
    public void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed) {
        IndexRange indexRange = new IndexRange();
        indexRange.setStart(numBytes);
        indexRange.setEnd(totalBytes);
        EventBus.getDefault().post(indexRange);
    }

    @Override
    public void onUIProgressStart(long totalBytes) {
        IndexRange indexRange = new IndexRange();
        indexRange.setEnd(totalBytes);
        EventBus.getDefault().post(indexRange);
    }
}
