package com.briteria.interviewer.dialog;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.briteria.interviewer.ai.R;

import e.a.a.c_2;
import e.a.a.m;
import e.a.a.o.a_2;

import h.a0.c.l;
import h.a0.c.p;
import h.a0.d.i_2;
import h.a0.d.j_2;
import h.u;

public final class DialogHelper {
    private final Context context;
    private c_2 currentDialog;
    private c_2 pendingDialog;

    public DialogHelper(Context context) {
        i_2.e(context, "context");
        this.context = context;
    }

    public static final Context getContext(DialogHelper helper) {
        return helper.context;
    }

    private final void showConfirmDialog(int messageRes, int positiveRes, l<? super c_2, u> positiveCallback, int negativeRes, l<? super c_2, u> negativeCallback) {
        c_2 dialog = new c_2(this.context, null, 2, null);
        c_2.m(dialog, messageRes, null, null, 6, null);
        dialog.b(false);
        if (positiveCallback != null) {
            c_2.r(dialog, positiveRes, null, positiveCallback, 2, null);
        }

        if (negativeCallback != null) {
            c_2.o(dialog, negativeRes, null, negativeCallback, 2, null);
        }

        dialog.show();
        this.currentDialog = a_2.c(dialog, new ButtonColorizer(positiveCallback, negativeCallback, this));
    }

    /** Consumes long clicks so the embedded web page shows no context menu. */
    private static final boolean consumeLongClick(View view) {
        return true;
    }

    public final void dismissDialogs() {
        c_2 current = this.currentDialog;
        if (current != null && current.isShowing()) {
            current.dismiss();
        }

        this.currentDialog = null;
        c_2 pending = this.pendingDialog;
        if (pending != null && pending.isShowing()) {
            pending.dismiss();
        }

        this.pendingDialog = null;
    }

    public final void showCameraError() {
        c_2 dialog = new c_2(this.context, null, 2, null);
        c_2.m(dialog, R.string.message_camera_error, null, null, 6, null);
        c_2.r(dialog, R.string.text_ok, null, null, 6, null);
        dialog.show();
        this.currentDialog = a_2.c(dialog, new AccentButtonTint(false));
    }

    public final void showRecordError() {
        c_2 dialog = new c_2(this.context, null, 2, null);
        c_2.m(dialog, R.string.message_record_error, null, null, 6, null);
        c_2.r(dialog, R.string.text_ok, null, null, 6, null);
        dialog.show();
        this.currentDialog = a_2.c(dialog, new AccentButtonTint(false));
    }

    public final void showConnectFailed() {
        c_2 dialog = new c_2(this.context, null, 2, null);
        c_2.u(dialog, R.string.title_connect_failed, null, 2, null);
        c_2.m(dialog, R.string.message_connect_failed, null, null, 6, null);
        c_2.r(dialog, R.string.text_ok, null, null, 6, null);
        dialog.show();
        this.currentDialog = a_2.c(dialog, new AccentButtonTint(false));
    }

    public final void showSwitchCameraFailed(l<? super c_2, u> positiveCallback) {
        i_2.e(positiveCallback, "positiveCallback");
        this.showConfirmDialog(R.string.message_switch_camera_failed, R.string.text_ok, positiveCallback, -1, null);
    }

    public final void showInterrupted() {
        c_2 dialog = new c_2(this.context, null, 2, null);
        c_2.m(dialog, R.string.message_interrupted, null, null, 6, null);
        c_2.r(dialog, R.string.text_ok, null, null, 6, null);
        dialog.show();
        this.currentDialog = a_2.c(dialog, new AccentButtonTint(false));
    }

    public final void showInterviewFinish() {
        c_2 dialog = new c_2(this.context, null, 2, null);
        c_2.m(dialog, R.string.message_interview_finish, null, null, 6, null);
        dialog.b(false);
        dialog.a(false);
        c_2.r(dialog, R.string.text_ok, null, null, 6, null);
        dialog.show();
        this.currentDialog = a_2.c(dialog, new AccentButtonTint(false));
    }

    public final void showQuitConfirm(l<? super c_2, u> singleButtonCallback) {
        i_2.e(singleButtonCallback, "singleButtonCallback");
        c_2 dialog = new c_2(this.context, null, 2, null);
        c_2.m(dialog, R.string.message_quit_self_test, null, null, 6, null);
        dialog.b(false);
        dialog.a(false);
        c_2.r(dialog, R.string.text_yes, null, singleButtonCallback, 2, null);
        c_2.o(dialog, R.string.text_no, null, null, 6, null);
        dialog.show();
        this.currentDialog = a_2.c(dialog, new AccentButtonTint(true));
    }

    public final void showPermissionSettings(l<? super c_2, u> singleButtonCallback) {
        i_2.e(singleButtonCallback, "singleButtonCallback");
        c_2 dialog = new c_2(this.context, null, 2, null);
        c_2.m(dialog, R.string.message_require_permission_setting, null, null, 6, null);
        dialog.b(false);
        dialog.a(false);
        c_2.r(dialog, R.string.text_yes, null, singleButtonCallback, 2, null);
        c_2.o(dialog, R.string.text_no, null, null, 6, null);
        dialog.show();
        this.currentDialog = a_2.c(dialog, new AccentButtonTint(true));
    }

    public final void showUnderstandRequired() {
        c_2 dialog = new c_2(this.context, null, 2, null);
        c_2.m(dialog, R.string.message_need_understand, null, null, 6, null);
        c_2.r(dialog, R.string.text_ok, null, null, 6, null);
        dialog.show();
        this.currentDialog = a_2.c(dialog, new AccentButtonTint(false));
    }

    public final void showPolicyRequired() {
        c_2 dialog = new c_2(this.context, null, 2, null);
        c_2.m(dialog, R.string.message_need_agree_policy, null, null, 6, null);
        c_2.r(dialog, R.string.text_ok, null, null, 6, null);
        dialog.show();
        this.currentDialog = a_2.c(dialog, new AccentButtonTint(false));
    }

    public final void showWebPage(String url) {
        i_2.e(url, "url");
        WebView webView = new WebView(this.context);
        webView.setHapticFeedbackEnabled(false);
        webView.setOnLongClickListener(view -> consumeLongClick(view));
        webView.loadUrl(url);
        c_2 dialog = new c_2(this.context, null, 2, null);
        e.a.a.q.a_2.b(dialog, null, webView, false, false, false, false, 61, null);
        dialog.a(false);
        c_2.r(dialog, R.string.text_ok, null, null, 6, null);
        dialog.show();
        this.currentDialog = a_2.c(dialog, new AccentButtonTint(false));
    }

    public final void showNewVersion(l<? super c_2, u> positiveCallback) {
        this.showConfirmDialog(R.string.message_new_version, R.string.text_upgrade, positiveCallback, -1, null);
    }

    public final void showRecordUpdateFailed(l<? super c_2, u> positiveCallback, l<? super c_2, u> negativeCallback) {
        i_2.e(positiveCallback, "positiveCallback");
        i_2.e(negativeCallback, "negativeCallback");
        this.showConfirmDialog(R.string.message_update_record_failed, R.string.text_retry, positiveCallback, -1, null);
    }

    public final void showEmailInput(p<? super c_2, ? super CharSequence, u> inputCallback) {
        c_2 dialog = new c_2(this.context, null, 2, null);
        c_2.u(dialog, R.string.title_input_email, null, 2, null);
        c_2.m(dialog, R.string.message_input_email, null, null, 6, null);
        e.a.a.r.a_2.d(dialog, null, R.string.text_email, null, null, 32, null, false, false, inputCallback, 237, null);
        dialog.show();
        this.currentDialog = a_2.c(dialog, new AccentButtonTint(false));
    }

    public final void showMessage(String message) {
        i_2.e(message, "message");
        c_2 dialog = new c_2(this.context, null, 2, null);
        c_2.m(dialog, null, message, null, 5, null);
        c_2.r(dialog, R.string.text_ok, null, null, 6, null);
        dialog.show();
        this.currentDialog = a_2.c(dialog, new AccentButtonTint(false));
    }

    public final void showDomainInput(String domain, p<? super c_2, ? super CharSequence, u> inputCallback) {
        i_2.e(domain, "domain");
        c_2 dialog = new c_2(this.context, null, 2, null);
        c_2.u(dialog, null, "新的測試網址", 1, null);
        c_2.m(dialog, null, "現在的網址為: " + domain, null, 5, null);
        e.a.a.r.a_2.d(dialog, "https://", null, "https://app.service.example", null, 1, null, false, false, inputCallback, 234, null);
        dialog.show();
        this.currentDialog = a_2.c(dialog, new AccentButtonTint(false));
    }

    /** Tints the positive button, and optionally the negative one, with the accent colour once shown. */
    private final class AccentButtonTint extends j_2 implements l {
        private final boolean tintNegative;

        AccentButtonTint(boolean tintNegative) {
            super(1);
            this.tintNegative = tintNegative;
        }

        public final void tintButtons(c_2 it) {
            i_2.e(it, "it");

            try {
                e.a.a.n.a_2.a(it, m.POSITIVE).b(b.g.d.a_2.c(DialogHelper.getContext(DialogHelper.this), R.color.colorAccent));
                if (this.tintNegative) {
                    e.a.a.n.a_2.a(it, m.NEGATIVE).b(b.g.d.a_2.c(DialogHelper.getContext(DialogHelper.this), R.color.colorAccent));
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
}
