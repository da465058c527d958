/*
 * Tints the positive and negative action buttons of a shown dialog with the accent colour, each
 * only when the callback given for that button at construction is non-null.
 * DialogHelper.showConfirmDialog passes it the same two callbacks it used to add the buttons and
 * registers it with onShow. invoke then forwards the dialog to tintButtons, so the tinted buttons
 * match the buttons that exist.
 */
package com.briteria.interviewer.dialog;

import androidx.core.content.ContextCompat;

import com.briteria.interviewer.ai.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/** Tints only the action buttons that were given a callback with the accent colour. */
final class ButtonColorizer extends Lambda implements Function1 {
    /**
     * A null callback means showConfirmDialog added no such button, so that button is left
     * untinted.
     */
    final Function1<MaterialDialog, Unit> positiveCallback;
    final Function1<MaterialDialog, Unit> negativeCallback;
    final DialogHelper helper;

    ButtonColorizer(Function1<? super MaterialDialog, Unit> positiveCallback, Function1<? super MaterialDialog, Unit> negativeCallback, DialogHelper helper) {
        super(1);
        this.positiveCallback = (Function1<MaterialDialog, Unit>) positiveCallback;
        this.negativeCallback = (Function1<MaterialDialog, Unit>) negativeCallback;
        this.helper = helper;
    }

    public final void tintButtons(MaterialDialog it) {
        Intrinsics.checkNotNullParameter(it, "it");

        // An IllegalStateException from looking up a button or its colour is swallowed, and the
        // button keeps its default colour.
        try {
            if (this.positiveCallback != null) {
                DialogActionExtKt.getActionButton(it, WhichButton.POSITIVE).updateTextColor(ContextCompat.getColor(DialogHelper.getContext(this.helper), R.color.colorAccent));
            }

            if (this.negativeCallback != null) {
                DialogActionExtKt.getActionButton(it, WhichButton.NEGATIVE).updateTextColor(ContextCompat.getColor(DialogHelper.getContext(this.helper), R.color.colorAccent));
            }
        } catch (IllegalStateException ignored) {
        }

    }

    @Override
    public Object invoke(Object dialog) {
        this.tintButtons((MaterialDialog) dialog);
        return Unit.INSTANCE;
    }
}
