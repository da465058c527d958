package com.briteria.interviewer.dialog;

import b.g.d.a_2;

import com.briteria.interviewer.ai.R;

import e.a.a.c_2;
import e.a.a.m;

import h.a0.c.l;
import h.a0.d.i_2;
import h.a0.d.j_2;
import h.u;

/** Tints only the action buttons that were given a callback with the accent colour. */
final class ButtonColorizer extends j_2 implements l {
    final l<c_2, u> positiveCallback;
    final l<c_2, u> negativeCallback;
    final DialogHelper helper;

    ButtonColorizer(l<? super c_2, u> positiveCallback, l<? super c_2, u> negativeCallback, DialogHelper helper) {
        super(1);
        this.positiveCallback = (l<c_2, u>) positiveCallback;
        this.negativeCallback = (l<c_2, u>) negativeCallback;
        this.helper = helper;
    }

    public final void tintButtons(c_2 it) {
        i_2.e(it, "it");

        try {
            if (this.positiveCallback != null) {
                e.a.a.n.a_2.a(it, m.POSITIVE).b(a_2.c(DialogHelper.getContext(this.helper), R.color.colorAccent));
            }

            if (this.negativeCallback != null) {
                e.a.a.n.a_2.a(it, m.NEGATIVE).b(a_2.c(DialogHelper.getContext(this.helper), R.color.colorAccent));
            }
        } catch (IllegalStateException ignored) {
        }

    }

    @Override
    public Object a(Object dialog) {
        this.tintButtons((c_2) dialog);
        return u.a;
    }
}
