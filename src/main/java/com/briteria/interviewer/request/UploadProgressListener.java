package com.briteria.interviewer.request;

import com.briteria.interviewer.events.IndexRange;

import io.github.lizhangqu.coreprogress.ProgressUIListener;

import org.greenrobot.eventbus.EventBus;

public final class UploadProgressListener extends ProgressUIListener {
    UploadProgressListener() {
    }

    @Override
    public void onUIProgressChanged(long allWriteByte, long writeByte, float writeSpeed, float progress) {
        IndexRange indexRange = new IndexRange();
        indexRange.setStart(allWriteByte);
        indexRange.setEnd(writeByte);
        EventBus.getDefault().post(indexRange);
    }

    @Override
    public void onUIProgressStart(long totalByte) {
        IndexRange indexRange = new IndexRange();
        indexRange.setEnd(totalByte);
        EventBus.getDefault().post(indexRange);
    }
}
