/*
 * Shows a scrollable reminder with an acknowledgement checkbox and reports the user's answer to
 * one listener. Confirm sends true only when the box is checked; otherwise it asks the navigator
 * to show an understand-required message. Cancel sends false at once. The click handlers are
 * attached in onViewCreated, and with no listener set, both buttons do nothing beyond that
 * message.
 */
package com.briteria.interviewer.fragments;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.briteria.interviewer.ViewIds;
import com.briteria.interviewer.dialog.DialogHelper;

public final class RemindSelfTestFragment extends BaseFragment {
    public static final Factory Companion = new Factory();
    /**
     * The single receiver of the choice; each setListener call replaces it, and while it is null
     * clicks are ignored.
     */
    private OnRemindChoiceListener listener;

    private final void onConfirmClicked(View view) {
        View root = getView();
        // An unchecked box stops the confirm before the listener is reached. The message is shown
        // only if a navigator is available.
        if (!((CheckBox) (root == null ? null : root.findViewById(ViewIds.understandCheck))).isChecked()) {
            DialogHelper nav = getNavigator();
            if (nav != null) {
                nav.showUnderstandRequired();
            }
            return;
        }
        OnRemindChoiceListener onRemindChoiceListener = this.listener;
        if (onRemindChoiceListener != null) {
            onRemindChoiceListener.onRemindChoice(true);
        }
    }

    /**
     * Cancel skips the checkbox, so declining needs no acknowledgement.
     */
    private final void onCancelClicked(View view) {
        OnRemindChoiceListener onRemindChoiceListener = this.listener;
        if (onRemindChoiceListener != null) {
            onRemindChoiceListener.onRemindChoice(false);
        }
    }

    @Override
    public String getFragmentTag() {
        return "RemindSelfTestFragment";
    }

    @Override
    protected int getLayoutId() {
        return com.briteria.interviewer.ai.R.layout.fragment_remind_selftest;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        View root = getView();
        ((AppCompatTextView) (root == null ? null : root.findViewById(ViewIds.remindText))).setMovementMethod(new ScrollingMovementMethod());
        View root2 = getView();
        ((AppCompatButton) (root2 == null ? null : root2.findViewById(ViewIds.confirmButton))).setOnClickListener(clicked -> onConfirmClicked(clicked));
        View root3 = getView();
        ((AppCompatButton) (root3 == null ? null : root3.findViewById(ViewIds.cancelButton))).setOnClickListener(clicked -> onCancelClicked(clicked));
    }

    public final void setListener(OnRemindChoiceListener onRemindChoiceListener) {
        this.listener = onRemindChoiceListener;
    }

    public static final class Factory {
        private Factory() {
        }

        public final RemindSelfTestFragment create() {
            return new RemindSelfTestFragment();
        }
    }

    public interface OnRemindChoiceListener {
        void onRemindChoice(boolean choice);
    }
}
