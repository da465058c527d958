package com.briteria.interviewer.request;

import h.a0.c.a_2;
import h.a0.d.j_2;

final class ShareFactory extends j_2<RequestAdapter> implements a_2<RequestAdapter> {
    public static final ShareFactory INSTANCE = new ShareFactory();

    ShareFactory() {
        super(0);
    }

    @Override
    public final RequestAdapter d() {
        return new RequestAdapter(null);
    }
}
