package com.briteria.interviewer.request;

import com.briteria.interviewer.events.IndexRange;

import f.a.a.a.f_2;

import org.greenrobot.eventbus.EventBus;

public final class UploadProgressListener extends f_2 {
    UploadProgressListener() {
    }

    @Override
    public void f(long allWriteByte, long writeByte, float writeSpeed, float progress) {
        IndexRange indexRange = new IndexRange();
        indexRange.setStart(allWriteByte);
        indexRange.setEnd(writeByte);
        EventBus.getDefault().post(indexRange);
    }

    @Override
    public void h(long totalByte) {
        IndexRange indexRange = new IndexRange();
        indexRange.setEnd(totalByte);
        EventBus.getDefault().post(indexRange);
    }
}
