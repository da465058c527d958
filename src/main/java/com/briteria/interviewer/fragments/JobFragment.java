/*
 * Shows the job screen: recruiter details, company logo and interview notes from the cached
 * interview detail, three policy links, a policy checkbox and a continue button. Continue is
 * refused with a dialog until the checkbox is ticked. After that, if QuestionCache reports
 * isFresh, the user is asked for an email until it matches the app's email pattern. The email is
 * stored in the cache, then a self-test reminder appears as a child fragment, and its answer maps
 * to onProceed or onCancel. Otherwise the listener proceeds at once. The listener is cleared in
 * onDestroyView, so later callbacks are dropped.
 */
package com.briteria.interviewer.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;

import com.briteria.interviewer.ViewIds;
import com.briteria.interviewer.ai.R;
import com.briteria.interviewer.cache.QuestionCache;
import com.briteria.interviewer.dialog.AppUtils;
import com.briteria.interviewer.dialog.DialogHelper;
import com.briteria.interviewer.response.item.InterviewDetail;
import com.briteria.interviewer.response.item.InterviewSchedule;
import com.briteria.interviewer.response.item.Recruiter;

import java.util.regex.Matcher;

import kotlin.Unit;

public final class JobFragment extends BaseFragment {
    /**
     * Set after creation through setListener and cleared in onDestroyView; every call site checks
     * it for null.
     */
    private JobListener listener;

    public static final Factory factory = new Factory();

    public interface JobListener {
        void onCancel();

        void onProceed();
    }

    public static final class Factory {
        public JobFragment create() {
            return new JobFragment();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_jobdescription;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TextView summary = view.findViewById(ViewIds.jobDescription);
        summary.setMovementMethod(new ScrollingMovementMethod());
        // One listener serves all three links; onLinkClicked tells them apart by comparing the
        // clicked view with each looked-up view.
        final View.OnClickListener linkListener = clicked -> onLinkClicked(clicked);
        view.findViewById(ViewIds.termsOfUse).setOnClickListener(linkListener);
        view.findViewById(ViewIds.acceptableUsePolicy).setOnClickListener(linkListener);
        view.findViewById(ViewIds.privacyPolicy).setOnClickListener(linkListener);
        final View continueButton = view.findViewById(ViewIds.continueButton);
        continueButton.setOnClickListener(clicked -> onContinueClicked(clicked));
        // Runs after the view exists, so the getView calls inside bindJobDetails return it.
        bindJobDetails();
    }

    @Override
    public String getFragmentTag() {
        return "jobs";
    }

    public void setListener(JobListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        // Dialogs are dismissed while the view is still present, before super tears it down.
        final DialogHelper navigator = getNavigator();
        if (navigator != null) navigator.dismissDialogs();
        listener = null;
        super.onDestroyView();
    }

    /**
     * Requires the cached detail and its recruiter, company and interview to be non-null; none of
     * them is checked here. The avatar and logo strings are parsed into Uris and handed to the
     * image views together with the fragment's context.
     */
    private void bindJobDetails() {
        final InterviewDetail detail = QuestionCache.getInstance().getQuestionSet();
        Recruiter recruiter = detail.getHr();

        Uri avatarUri = Uri.parse(recruiter.getAvatar());
        final View root = getView();
        SimpleDraweeView avatar = root.findViewById(ViewIds.recruiterAvatar);
        avatar.setImageURI(avatarUri, getContext());

        TextView nameView = root.findViewById(ViewIds.recruiterName);
        nameView.setText(recruiter.getName());
        TextView titleView = root.findViewById(ViewIds.recruiterTitle);
        titleView.setText(recruiter.getTitle());

        Uri logoUri = Uri.parse(detail.getCompany().getLogo());
        SimpleDraweeView logo = root.findViewById(ViewIds.companyLogo);
        logo.setImageURI(logoUri, getContext());

        TextView summaryView = root.findViewById(ViewIds.jobDescription);
        final InterviewSchedule interview = detail.getInterview();
        summaryView.setText(interview.getNotes());
    }

    private void onLinkClicked(View view) {
        final View root = getView();
        final DialogHelper navigator;
        // Each branch looks its link view up again. With no root view every target is null, so the
        // clicked view matches no branch and no page opens.
        if (view == (root == null ? null : root.findViewById(ViewIds.termsOfUse))) {
            navigator = getNavigator();
            if (navigator == null) return;
            navigator.showWebPage("https://hiring-portal.example/terms-of-use");
        } else if (view == (root == null ? null : root.findViewById(ViewIds.acceptableUsePolicy))) {
            navigator = getNavigator();
            if (navigator == null) return;
            navigator.showWebPage("https://hiring-portal.example/acceptable-use-policy");
        } else if (view == (root == null ? null : root.findViewById(ViewIds.privacyPolicy))) {
            navigator = getNavigator();
            if (navigator == null) return;
            navigator.showWebPage("https://hiring-portal.example/privacy-policy");
        }
    }

    /**
     * Re-prompts by calling itself from inside the dialog callback, so each mismatch opens a new
     * email dialog. find accepts the input when the pattern matches anywhere in it, not
     * necessarily the whole text.
     */
    private void promptForEmail() {
        final DialogHelper navigator = getNavigator();
        if (navigator != null) {
            navigator.showEmailInput((dlg, input) -> {
                final Matcher emailMatch = AppUtils.INSTANCE.getEmailPattern().matcher(input);
                if (emailMatch.find()) {
                    QuestionCache.getInstance().setEmail(input.toString());
                    showSelfTestReminder();
                } else {
                    promptForEmail();
                }
                // The callback is a Kotlin function type, so it must return Unit.INSTANCE.
                return Unit.INSTANCE;
            });
        }
    }

    private void onContinueClicked(View view) {
        // Requires the view to exist and the policy view to be a CheckBox, because the cast is
        // unchecked.
        View policy = getView().findViewById(ViewIds.policyCheckBox);
        if (!((CheckBox) policy).isChecked()) {
            final DialogHelper navigator = getNavigator();
            if (navigator != null) navigator.showPolicyRequired();
            return;
        }
        // isFresh decides whether the email step runs; when it does, onProceed waits until the
        // reminder answer arrives.
        if (QuestionCache.getInstance().isFresh()) {
            promptForEmail();
        } else if (listener != null) {
            listener.onProceed();
        }
    }

    private void showSelfTestReminder() {
        RemindSelfTestFragment.OnRemindChoiceListener remindListener =
                new RemindSelfTestFragment.OnRemindChoiceListener() {
                    @Override
                    public void onRemindChoice(boolean confirmed) {
                        if (confirmed) {
                            if (listener != null) listener.onProceed();
                        } else {
                            if (listener != null) listener.onCancel();
                        }
                    }
                };
        // The reminder container is made visible before the child fragment is added.
        final View root = getView();
        FrameLayout reminder = root.findViewById(ViewIds.reminderContainer);
        reminder.setVisibility(View.VISIBLE);
        final RemindSelfTestFragment remindFragment = RemindSelfTestFragment.Companion.create();
        remindFragment.setListener(remindListener);
        // defaultMask 1 makes the static helper ignore the 0 container id and use
        // R.id.fragment_container; the marker must be null or the helper throws.
        showFragment(this, 0, remindFragment, 1, null);
    }
}
