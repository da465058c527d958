package com.briteria.interviewer.fragments;

import com.briteria.interviewer.request.ApiConfig;

import e.a.a.c_2;

import h.a0.c.p;
import h.a0.d.j_2;
import h.u;

final class InputCallback extends j_2 implements p {
    public static final InputCallback INSTANCE = new InputCallback();

    InputCallback() {
        super(2);
    }

    public final void handleInput(c_2 dialog, CharSequence input) {
        ApiConfig.INSTANCE.setBaseUrl(input.toString());
    }

    @Override
    public Object i(Object dialog, Object input) {
        handleInput((c_2) dialog, (CharSequence) input);
        return u.a;
    }
}
