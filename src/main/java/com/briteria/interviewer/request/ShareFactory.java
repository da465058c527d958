/*
 * Supplies the initializer for RequestAdapter's lazy singleton. Each invoke builds a new adapter
 * through its public marker constructor, and the lazy wrapper makes sure it is invoked only once.
 */
package com.briteria.interviewer.request;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ShareFactory extends Lambda<RequestAdapter> implements Function0<RequestAdapter> {
    public static final ShareFactory INSTANCE = new ShareFactory();

    ShareFactory() {
        super(0);
    }

    @Override
    public final RequestAdapter invoke() {
        return new RequestAdapter(null);
    }
}
