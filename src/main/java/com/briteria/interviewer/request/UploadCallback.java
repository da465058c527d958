package com.briteria.interviewer.request;

import com.briteria.interviewer.dialog.AppUtils;

import e.c.a.c.e.j_2;

import h.a0.d.i_2;

import i.e0;
import i.f_2;

import java.io.IOException;

public final class UploadCallback implements f_2 {
    final j_2<Void> task;

    @Override
    public void b(i.e_2 call, IOException e) {
        i_2.e(call, "call");
        i_2.e(e, "e");
        AppUtils.INSTANCE.log("-----------------");
        AppUtils.INSTANCE.log(e.toString());
        task.b(e);
    }

    UploadCallback(j_2<Void> task) {
        this.task = task;
    }

    @Override
    public void a(i.e_2 call, e0 response) {
        i_2.e(call, "call");
        i_2.e(response, "response");
        AppUtils.INSTANCE.log("-----------------");
        AppUtils.INSTANCE.log(response.toString());
        task.c(null);
    }
}
