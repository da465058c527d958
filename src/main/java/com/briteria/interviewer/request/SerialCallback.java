package com.briteria.interviewer.request;

import com.briteria.interviewer.network.QuestionResponse;

import e.c.a.c.e.j_2;

import h.a0.d.i_2;

import i.e0;
import i.f0;
import i.f_2;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SerialCallback implements f_2 {
    final j_2<QuestionResponse> task;

    @Override
    public void b(i.e_2 call, IOException e) {
        i_2.e(call, "call");
        i_2.e(e, "e");
        task.b(e);
    }

    SerialCallback(j_2<QuestionResponse> task) {
        this.task = task;
    }

    @Override
    public void a(i.e_2 call, e0 response) {
        i_2.e(call, "call");
        i_2.e(response, "response");

        try {
            final f0 body = response.b();
            i_2.c(body);
            final String bodyStr = body.s();
            final JSONObject jsonObject = new JSONObject(bodyStr);
            final QuestionResponse questionResponse = new QuestionResponse(jsonObject);
            task.c(questionResponse);
        } catch (final JSONException e) {
            e.printStackTrace();
            task.b(e);
        }


    }
}
