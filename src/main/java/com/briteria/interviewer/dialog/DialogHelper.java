/*
 * Builds, shows and tracks the app's MaterialDialog popups: error notices, confirmations, a web
 * page viewer and text input. Every show method configures a new dialog and calls show. It then
 * registers an onShow listener (AccentButtonTint, or ButtonColorizer for the callback-driven
 * confirmations) that recolours the buttons with the accent colour, and stores what onShow returns
 * in currentDialog. Only the latest dialog is tracked, and a new one replaces the reference
 * without dismissing the old one. dismissDialogs closes and clears the tracked dialogs.
 */
package com.briteria.interviewer.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;

import com.briteria.interviewer.ai.R;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.callbacks.DialogCallbackExtKt;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.afollestad.materialdialogs.input.DialogInputExtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DialogHelper {
    /**
     * Used to build every dialog and WebView, and to resolve the accent colour in both tint
     * listeners.
     */
    private final Context context;
    /**
     * Overwritten by each show method, so it refers only to the most recently shown dialog.
     */
    private MaterialDialog currentDialog;
    private MaterialDialog pendingDialog;

    public DialogHelper(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    /**
     * Static accessor so that ButtonColorizer, which sits outside this class, can reach the
     * private context.
     */
    public static final Context getContext(DialogHelper helper) {
        return helper.context;
    }

    /**
     * Shared by the callback-driven confirmations. A button is added only when its callback is
     * non-null, so passing null with a placeholder resource such as -1 gives a single-button
     * dialog and that resource is never used.
     */
    private final void showConfirmDialog(int messageRes, int positiveRes, Function1<? super MaterialDialog, Unit> positiveCallback, int negativeRes, Function1<? super MaterialDialog, Unit> negativeCallback) {
        MaterialDialog dialog = new MaterialDialog(this.context, MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.message(messageRes, null, null);
        // Not cancelable, so backing out does not close it and the buttons have to.
        dialog.cancelable(false);
        if (positiveCallback != null) {
            dialog.positiveButton(positiveRes, null, positiveCallback);
        }

        if (negativeCallback != null) {
            dialog.negativeButton(negativeRes, null, negativeCallback);
        }

        dialog.show();
        // ButtonColorizer gets the same callbacks, so it tints exactly the buttons added above.
        this.currentDialog = DialogCallbackExtKt.onShow(dialog, new ButtonColorizer(positiveCallback, negativeCallback, this));
    }

    /** Consumes long clicks so the embedded web page shows no context menu. */
    private static final boolean consumeLongClick(View view) {
        // Returning true marks the long click as handled, so the WebView does no default
        // long-press handling.
        return true;
    }

    /**
     * Each dialog is dismissed only if it is showing, and both fields are cleared either way, so a
     * second call finds both null and does nothing.
     */
    public final void dismissDialogs() {
        MaterialDialog current = this.currentDialog;
        if (current != null && current.isShowing()) {
            current.dismiss();
        }

        this.currentDialog = null;
        MaterialDialog pending = this.pendingDialog;
        if (pending != null && pending.isShowing()) {
            pending.dismiss();
        }

        this.pendingDialog = null;
    }

    /**
     * One OK button with no callback, so tapping it only closes the dialog; the other simple
     * notices below follow the same pattern.
     */
    public final void showCameraError() {
        MaterialDialog dialog = new MaterialDialog(this.context, MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.message(R.string.message_camera_error, null, null);
        dialog.positiveButton(R.string.text_ok, null, null);
        dialog.show();
        // false: only the positive button exists, so only it is tinted.
        this.currentDialog = DialogCallbackExtKt.onShow(dialog, new AccentButtonTint(false));
    }

    public final void showRecordError() {
        MaterialDialog dialog = new MaterialDialog(this.context, MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.message(R.string.message_record_error, null, null);
        dialog.positiveButton(R.string.text_ok, null, null);
        dialog.show();
        this.currentDialog = DialogCallbackExtKt.onShow(dialog, new AccentButtonTint(false));
    }

    public final void showConnectFailed() {
        MaterialDialog dialog = new MaterialDialog(this.context, MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.title(R.string.title_connect_failed, null);
        dialog.message(R.string.message_connect_failed, null, null);
        dialog.positiveButton(R.string.text_ok, null, null);
        dialog.show();
        this.currentDialog = DialogCallbackExtKt.onShow(dialog, new AccentButtonTint(false));
    }

    public final void showSwitchCameraFailed(Function1<? super MaterialDialog, Unit> positiveCallback) {
        Intrinsics.checkNotNullParameter(positiveCallback, "positiveCallback");
        // -1 together with a null callback means no negative button is added.
        this.showConfirmDialog(R.string.message_switch_camera_failed, R.string.text_ok, positiveCallback, -1, null);
    }

    public final void showInterrupted() {
        MaterialDialog dialog = new MaterialDialog(this.context, MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.message(R.string.message_interrupted, null, null);
        dialog.positiveButton(R.string.text_ok, null, null);
        dialog.show();
        this.currentDialog = DialogCallbackExtKt.onShow(dialog, new AccentButtonTint(false));
    }

    public final void showInterviewFinish() {
        MaterialDialog dialog = new MaterialDialog(this.context, MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.message(R.string.message_interview_finish, null, null);
        // Neither back nor a tap outside closes it, so only OK does.
        dialog.cancelable(false);
        dialog.cancelOnTouchOutside(false);
        dialog.positiveButton(R.string.text_ok, null, null);
        dialog.show();
        this.currentDialog = DialogCallbackExtKt.onShow(dialog, new AccentButtonTint(false));
    }

    /**
     * Yes runs the caller's callback, while No has no callback and just closes the dialog.
     */
    public final void showQuitConfirm(Function1<? super MaterialDialog, Unit> singleButtonCallback) {
        Intrinsics.checkNotNullParameter(singleButtonCallback, "singleButtonCallback");
        MaterialDialog dialog = new MaterialDialog(this.context, MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.message(R.string.message_quit_self_test, null, null);
        dialog.cancelable(false);
        dialog.cancelOnTouchOutside(false);
        dialog.positiveButton(R.string.text_yes, null, singleButtonCallback);
        dialog.negativeButton(R.string.text_no, null, null);
        dialog.show();
        // true: both Yes and No are tinted.
        this.currentDialog = DialogCallbackExtKt.onShow(dialog, new AccentButtonTint(true));
    }

    /**
     * Same two-button, non-cancelable layout as showQuitConfirm, with Yes handing control to the
     * caller's callback.
     */
    public final void showPermissionSettings(Function1<? super MaterialDialog, Unit> singleButtonCallback) {
        Intrinsics.checkNotNullParameter(singleButtonCallback, "singleButtonCallback");
        MaterialDialog dialog = new MaterialDialog(this.context, MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.message(R.string.message_require_permission_setting, null, null);
        dialog.cancelable(false);
        dialog.cancelOnTouchOutside(false);
        dialog.positiveButton(R.string.text_yes, null, singleButtonCallback);
        dialog.negativeButton(R.string.text_no, null, null);
        dialog.show();
        this.currentDialog = DialogCallbackExtKt.onShow(dialog, new AccentButtonTint(true));
    }

    public final void showUnderstandRequired() {
        MaterialDialog dialog = new MaterialDialog(this.context, MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.message(R.string.message_need_understand, null, null);
        dialog.positiveButton(R.string.text_ok, null, null);
        dialog.show();
        this.currentDialog = DialogCallbackExtKt.onShow(dialog, new AccentButtonTint(false));
    }

    public final void showPolicyRequired() {
        MaterialDialog dialog = new MaterialDialog(this.context, MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.message(R.string.message_need_agree_policy, null, null);
        dialog.positiveButton(R.string.text_ok, null, null);
        dialog.show();
        this.currentDialog = DialogCallbackExtKt.onShow(dialog, new AccentButtonTint(false));
    }

    public final void showWebPage(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // A new WebView is created on each call, loaded with url before the dialog is shown, and
        // hosted as the dialog's custom view.
        WebView webView = new WebView(this.context);
        webView.setHapticFeedbackEnabled(false);
        // Turning off haptics and consuming the long click keep a long press from triggering any
        // WebView long-press behaviour.
        webView.setOnLongClickListener(view -> consumeLongClick(view));
        webView.loadUrl(url);
        MaterialDialog dialog = new MaterialDialog(this.context, MaterialDialog.getDEFAULT_BEHAVIOR());
        DialogCustomViewExtKt.customView(dialog, null, webView, false, false, false, false);
        dialog.cancelOnTouchOutside(false);
        dialog.positiveButton(R.string.text_ok, null, null);
        dialog.show();
        this.currentDialog = DialogCallbackExtKt.onShow(dialog, new AccentButtonTint(false));
    }

    public final void showNewVersion(Function1<? super MaterialDialog, Unit> positiveCallback) {
        // The callback is passed on without a null check, and showConfirmDialog adds the upgrade
        // button only when it is non-null.
        this.showConfirmDialog(R.string.message_new_version, R.string.text_upgrade, positiveCallback, -1, null);
    }

    /**
     * Both callbacks are required, so the dialog always has retry and cancel buttons and
     * ButtonColorizer tints both.
     */
    public final void showRecordUploadFailed(Function1<? super MaterialDialog, Unit> positiveCallback, Function1<? super MaterialDialog, Unit> negativeCallback) {
        Intrinsics.checkNotNullParameter(positiveCallback, "positiveCallback");
        Intrinsics.checkNotNullParameter(negativeCallback, "negativeCallback");
        this.showConfirmDialog(R.string.message_update_record_failed, R.string.text_retry, positiveCallback, R.string.text_cancel, negativeCallback);
    }

    public final void showEmailInput(Function2<? super MaterialDialog, ? super CharSequence, Unit> inputCallback) {
        MaterialDialog dialog = new MaterialDialog(this.context, MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.title(R.string.title_input_email, null);
        dialog.message(R.string.message_input_email, null, null);
        // The arguments follow material-dialogs' input order: hint resource text_email, email
        // input type, then waitForPositiveButton true and allowEmpty false. So inputCallback
        // receives the text once the positive button is pressed, and empty input is not accepted.
        DialogInputExtKt.input(dialog, null, R.string.text_email, null, null, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, null, true, false, inputCallback);
        dialog.show();
        this.currentDialog = DialogCallbackExtKt.onShow(dialog, new AccentButtonTint(false));
    }

    public final void showMessage(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        MaterialDialog dialog = new MaterialDialog(this.context, MaterialDialog.getDEFAULT_BEHAVIOR());
        // Passes the text directly instead of a string resource, so callers can show any message
        // built at runtime.
        dialog.message(null, message, null);
        dialog.positiveButton(R.string.text_ok, null, null);
        dialog.show();
        this.currentDialog = DialogCallbackExtKt.onShow(dialog, new AccentButtonTint(false));
    }

    public final void showDomainInput(String domain, Function2<? super MaterialDialog, ? super CharSequence, Unit> inputCallback) {
        Intrinsics.checkNotNullParameter(domain, "domain");
        MaterialDialog dialog = new MaterialDialog(this.context, MaterialDialog.getDEFAULT_BEHAVIOR());
        // Title and message are fixed strings rather than resources, and the message includes the
        // current domain.
        dialog.title(null, "新的測試網址");
        dialog.message(null, "現在的網址為: " + domain, null);
        // The hint is the https scheme prefix and the field starts out with a sample address. As
        // in showEmailInput, the callback fires on the positive button and empty input is refused.
        DialogInputExtKt.input(dialog, "https://", null, "https://app.service.example", null, InputType.TYPE_CLASS_TEXT, null, true, false, inputCallback);
        dialog.show();
        this.currentDialog = DialogCallbackExtKt.onShow(dialog, new AccentButtonTint(false));
    }

    /** Tints the positive button, and optionally the negative one, with the accent colour once shown. */
    private final class AccentButtonTint extends Lambda implements Function1 {
        /**
         * When true, the negative button is tinted too; only the two Yes/No dialogs set it.
         */
        private final boolean tintNegative;

        AccentButtonTint(boolean tintNegative) {
            super(1);
            this.tintNegative = tintNegative;
        }

        public final void tintButtons(MaterialDialog it) {
            Intrinsics.checkNotNullParameter(it, "it");

            // The positive button is always tinted, and an IllegalStateException while looking up
            // a button or colour is swallowed, leaving the default colours.
            try {
                DialogActionExtKt.getActionButton(it, WhichButton.POSITIVE).updateTextColor(ContextCompat.getColor(DialogHelper.getContext(DialogHelper.this), R.color.colorAccent));
                if (this.tintNegative) {
                    DialogActionExtKt.getActionButton(it, WhichButton.NEGATIVE).updateTextColor(ContextCompat.getColor(DialogHelper.getContext(DialogHelper.this), R.color.colorAccent));
                }
            } catch (IllegalStateException ignored) {
            }

        }

        /**
         * Called through onShow with the shown dialog, and returns Unit to satisfy the Kotlin
         * function type.
         */
        @Override
        public Object invoke(Object dialog) {
            this.tintButtons((MaterialDialog) dialog);
            return Unit.INSTANCE;
        }
    }
}
