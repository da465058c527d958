/*
 * A stateless two-argument Kotlin function object that takes a dialog and its text and stores the
 * text as the API base URL. The shared INSTANCE is handed to the server address dialog.
 */
package com.briteria.interviewer.fragments;

import com.briteria.interviewer.request.ApiConfig;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class InputCallback extends Lambda implements Function2 {
    public static final InputCallback INSTANCE = new InputCallback();

    InputCallback() {
        // The 2 passed to Lambda is the arity of this function for Kotlin's runtime.
        super(2);
    }

    public final void handleInput(MaterialDialog dialog, CharSequence input) {
        ApiConfig.INSTANCE.setBaseUrl(input.toString());
    }

    @Override
    public Object invoke(Object dialog, Object input) {
        handleInput((MaterialDialog) dialog, (CharSequence) input);
        // Returns Unit because Function2 must return an object.
        return Unit.INSTANCE;
    }
}
