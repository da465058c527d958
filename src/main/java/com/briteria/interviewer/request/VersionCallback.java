package com.briteria.interviewer.request;

import e.c.a.c.e.j_2;

import h.a0.d.i_2;

import i.e0;
import i.f0;
import i.f_2;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionCallback implements f_2 {
    final j_2<JSONObject> task;

    @Override
    public void b(i.e_2 call, IOException e) {
        i_2.e(call, "call");
        i_2.e(e, "e");
        task.b(e);
    }

    VersionCallback(j_2<JSONObject> task) {
        this.task = task;
    }

    @Override
    public void a(i.e_2 call, e0 response) {
        i_2.e(call, "call");
        i_2.e(response, "response");
        final f0 body = response.b();
        i_2.c(body);
        final String bodyStr = body.s();
        try {
            JSONObject jsonObject = new JSONObject(bodyStr);
            task.c(jsonObject);
        } catch (final JSONException ex) {
            task.b(ex);
        }
    }
}
